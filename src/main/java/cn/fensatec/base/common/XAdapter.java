/*
 * Backs a list adapter with one of several collections. getCount and getItem check the JSON array
 * first, then the map, then the set, and fall back to the list, so the first non-null source wins.
 * Row views come from the subclass's initData, usually through ViewHolder.GET, which builds a row
 * on first use and later recovers it from the recycled view's tag. The setters swap the source and
 * refresh attached views.
 */
package cn.fensatec.base.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通用适配器：数据可为 List、数组、JSONArray、Map 的值或 Set；子类在 initData 中填充每一行
 */
public abstract class XAdapter<T> extends BaseAdapter {

	private final Context context;
	private List<T> list;
	private JSONArray json;
	private Map<?, T> map;
	private Set<T> set;
	/** 供子类存放任意附加数据 */
	private Object object;

	public XAdapter(Context context) {
		this.context = context;
	}

	public XAdapter(List<T> list, Context context) {
		this(context);
		this.list = list;
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array, so writes to the array show in
	 * the rows.
	 */
	public XAdapter(T[] array, Context context) {
		this(Arrays.asList(array), context);
	}

	public XAdapter(JSONArray json, Context context) {
		this(context);
		this.json = json;
	}

	public XAdapter(Map<?, T> map, Context context) {
		this(context);
		this.map = map;
	}

	public XAdapter(Set<T> set, Context context) {
		this(context);
		this.set = set;
	}

	protected abstract View initData(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initData(position, convertView, parent);
	}

	@Override
	public int getCount() {
		if (json != null) return json.length();
		if (map != null) return map.size();
		if (set != null) return set.size();
		// A null list counts as empty, so the list view never asks getItem for a row.
		return list == null ? 0 : list.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		if (json != null) return (T) json.opt(position);
		// Map and set positions follow their iteration order. Each call copies all values into a
		// new array, so the cost grows with the size.
		if (map != null) return (T) map.values().toArray()[position];
		if (set != null) return (T) set.toArray()[position];
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		// Only visible while json, map and set are all null, since those take precedence in
		// getCount and getItem.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setJSON(JSONArray json) {
		this.json = json;
		notifyDataSetChanged();
	}

	public Map<?, T> getMap() {
		return map;
	}

	public void setMap(Map<?, T> map) {
		this.map = map;
		notifyDataSetChanged();
	}

	public Set<T> getSet() {
		return set;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	/** 行视图的缓存，存于 convertView 的 tag 中 */
	public static class ViewHolder {
		private final View convertView;
		private final SparseArray<View> views = new SparseArray<View>();

		/**
		 * Storing itself as the tag is what lets GET recover the holder from a recycled
		 * convertView.
		 */
		private ViewHolder(View convertView) {
			this.convertView = convertView;
			convertView.setTag(this);
		}

		public static ViewHolder GET(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
			if (convertView == null) {
				return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
			}
			// A non-null convertView must have come from GET; any other tag makes this cast fail.
			return (ViewHolder) convertView.getTag();
		}

		public static ViewHolder GET(Context context, View convertView, Class<? extends View> viewClass, int position) {
			if (convertView == null) {
				try {
					// The view class needs a public constructor taking only a Context. Any
					// reflection failure surfaces as IllegalStateException.
					return new ViewHolder(viewClass.getConstructor(Context.class).newInstance(context));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
			return (ViewHolder) convertView.getTag();
		}

		public View getConvertView() {
			return convertView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int id) {
			// Lookups are cached per id, so repeated binds skip findViewById. An id not in the row
			// stores null and is searched again next time.
			View v = views.get(id);
			if (v == null) {
				v = convertView.findViewById(id);
				views.put(id, v);
			}
			return (V) v;
		}
	}
}
