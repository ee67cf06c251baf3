/*
 * Lists the phone's contacts split into registered app users and other people. SIM contacts are
 * read, sent as a string to Dao.getContacts, and a successful reply is passed to the adapter's
 * setObject. That reply is a two-element array of the registered and unregistered lists. The
 * adapter shows a header, the registered rows, a second header, then the unregistered rows.
 * Tapping a registered user opens ActUserTime for their user id, and tapping an unregistered
 * contact opens an SMS invitation.
 */
package com.travel.haoma.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.fensatec.base.utils.IntentUtil;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;

import com.travel.haoma.R;
import com.travel.haoma.bean.Contact;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ContactUtil;
import com.travel.haoma.view.AvatorView;

import java.util.LinkedList;

/**
 * 联系人主界面
 */
@LayoutId(R.layout.act_contacts)
public class ActContacts extends BaseActivity {
    @Id(R.id.contacts_hm)
    private PullToRefreshSwipeMenuListView hmlv;
    private XAdapter<Contact> hmadapter;
    /**
     * Filled by the adapter's setObject. Both row binding and click handling index into these.
     */
    private LinkedList<Contact> registeredContacts,unregisteredContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        showLoadingDialog();
        // Pull-to-refresh and load-more are both off, so the list is filled once.
        hmlv.setPullRefreshEnable(false);
        hmlv.setPullLoadEnable(false);
        hmadapter=new XAdapter<Contact>(this) {
            private final int[] ris={R.layout.item_contact_text,R.layout.item_contact2,R.layout.item_contact};
            @Override
            public int getCount() {
                // No rows are shown until the reply has set the object.
                if(super.getObject() == null)return 0;

                Object[] os=(Object[])super.getObject();
                // The two header rows are added to both list sizes. With 3 registered and 5
                // unregistered contacts there are 10 rows.
                return ((LinkedList<Contact>)os[0]).size()+((LinkedList<Contact>)os[1]).size()+2;
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                Object[] os=(Object[])super.getObject();
                int hml=((LinkedList<Contact>)os[0]).size();

                // The type is also the index into ris. With 3 registered contacts: position 0 is a
                // header, 1 to 3 are registered rows, 4 is the second header, and 5 onwards are
                // unregistered rows.
                return position==0?0:position<=hml?1:position==hml+1?0:2;
            }

            @Override
            public void setObject(Object object) {//这里的object在逻辑层是{RegisteredList,UnregisteredList}
                super.setObject(object);
                Object[] os=(Object[])object;
                // The object must be an Object[] holding the registered list and then the
                // unregistered list, or these casts fail.
                registeredContacts=(LinkedList)os[0];
                unregisteredContacts=(LinkedList)os[1];
                super.notifyDataSetChanged();
            }

            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                if(super.getObject() == null) return null;

                int ri=getItemViewType(position);
                ViewHolder holder= ViewHolder.GET(getContext(), convertView, parent, ris[ri], position);
                convertView=holder.getConvertView();

                if(ri==0){
                    ((TextView)holder.getView(R.id.item_ct_tv))
                            .setText((position==registeredContacts.size()+1?"未注册用户":"好马用户"));
                }else if(ri==1){
                    Contact c=registeredContacts.get(position-1);
                    ((AvatorView)holder
                            .getView(R.id.item_cm_iv)).setAvator(c.getF_avator());
                    ((TextView)holder.getView(R.id.item_cm_nikename)).setText(c.getF_nikename());
                    ((TextView)holder.getView(R.id.item_cm_phonename)).setText(c.getPhone_name());
                }else {
                    ((TextView)holder.getView(R.id.item_contact_name))
                            .setText(unregisteredContacts.get(position-registeredContacts.size()-2)
                                    .getPhone_name());
                }
                return convertView;
            }
        };
        hmlv.setAdapter(hmadapter);
        hmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is treated as one more than the adapter position, hence -1
                // here and -2 and -3 below. With 3 registered contacts, click position 2 is
                // registered index 0 and click 6 is unregistered index 0. Header rows do nothing.
                int ri=hmadapter.getItemViewType(position-1);
                if(ri==1)
                startActivity(ActUserTime.newIntent(getApplicationContext(),
                        registeredContacts.get(position-2).getF_userid(),false));
                else if(ri==2){
                    startActivity(IntentUtil.openSmsIntent(
                            unregisteredContacts.get(position - registeredContacts.size() - 3).getF_username(),
                            "快加入召集神器,好马吧,网址为http://www.app-download.example/download"));
                }
            }
        });
        // On failure the fixed message Tag.STRINGS[1] is shown. The loading dialog closes either
        // way.
        Dao.getContacts(ContactUtil.getSIMContacts(this).toString(),new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    hmadapter.setObject(msg.obj);
                }else toast(Tag.STRINGS[1]);
                cancelLoadingDialog();
            }
        });
    }
}
