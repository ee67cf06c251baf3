/*
 * Marks a view field with a view id; runtime retention lets BaseActivity read it by reflection and
 * assign the matching view.
 */
package cn.fensatec.base.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 底下这个注解就是@Id，内部有value() 为View的id,<br/>
 * @Id(R.id.tv_wallet_username)<br/>
 * private TextView tv_user_name;<br/>
 * 在请求加载布局是会完成id的注入
 *
 */


@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	int value();
}
