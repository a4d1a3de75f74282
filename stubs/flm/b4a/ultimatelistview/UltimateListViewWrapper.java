package flm.b4a.ultimatelistview;

import java.util.ArrayList;
import java.util.HashMap;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.PanelWrapper;

/**
 * A scrolling list (ListView) of items, each an id and a layout name. A layout has a row height and
 * two subs of the class that initialized the list: the creator builds a row panel, the filler fills
 * it for an item. Raises <prefix>_ItemClick, _ItemLongClick (itemId, position, panel) and
 * _Scrolled (first, last, count, up, down).
 */
public class UltimateListViewWrapper extends AbsObjectWrapper<ListView> {
	private BA ba;
	private String prefix;
	private int dividerHeight = -1;
	private int lastFirst;
	private final HashMap<String, Layout> layouts = new HashMap<>();
	private final ArrayList<Item> items = new ArrayList<>();
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return items.get(position).id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = items.get(position);
			Layout layout = layouts.get(item.layout);
			Row row = convertView instanceof Row && ((Row) convertView).layout == layout ? (Row) convertView : newRow(layout);
			ba.raiseEvent2(UltimateListViewWrapper.this, false, layout.filler, false, item.id, layout.name, row.panel, position);
			return row;
		}
	};

	private static class Layout {
		String name, creator, filler;
		int height;
	}

	private static class Item {
		String layout;
		long id;

		Item(String layout, long id) {
			this.layout = layout;
			this.id = id;
		}
	}

	/** A list row: the layout's panel at the row height; it blocks focus so that taps reach the list. */
	private static class Row extends FrameLayout {
		Layout layout;
		PanelWrapper panel = new PanelWrapper();

		Row(android.content.Context context) {
			super(context);
			setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		}
	}

	public void Initialize(BA ba, byte mode, int cacheSize, String cacheDir, String eventPrefix) {
		this.ba = ba;
		prefix = eventPrefix;
		ListView lv = new ListView(ba.context);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener((parent, view, position, id) -> raiseItemEvent("_itemclick", view, position));
		lv.setOnItemLongClickListener((parent, view, position, id) -> {
			raiseItemEvent("_itemlongclick", view, position);
			return true;
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean up = first < lastFirst, down = first > lastFirst;
				lastFirst = first;
				ba.raiseEvent2(UltimateListViewWrapper.this, false, prefix + "_scrolled", false, first, first + visible - 1, visible, up, down);
			}
		});
		setObject(lv);
	}

	private void raiseItemEvent(String event, View view, int position) {
		ba.raiseEvent2(this, false, prefix + event, false, items.get(position).id, position, ((Row) view).panel);
	}

	private Row newRow(Layout layout) {
		ListView lv = getObject();
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		int width = lp != null && lp.width > 0 ? lp.width : lv.getWidth();
		Row row = new Row(lv.getContext());
		row.layout = layout;
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layout.height));
		row.panel.Initialize(ba, "");
		row.addView((View) row.panel.getObject(), new FrameLayout.LayoutParams(width, layout.height));
		ba.raiseEvent2(this, false, layout.creator, false, layout.name, row.panel);
		return row;
	}

	public void AddLayout(String name, String creatorSub, String fillerSub, int height, boolean clickable) {
		Layout l = new Layout();
		l.name = name;
		l.creator = creatorSub;
		l.filler = fillerSub;
		l.height = height;
		layouts.put(name, l);
	}

	public boolean LayoutExists(String name) {
		return layouts.containsKey(name);
	}

	public void RemoveLayout(String name) {
		layouts.remove(name);
	}

	/** Adds count items of one layout, with ids firstId, firstId + 1, ... */
	public void BulkAddItems(int count, String layout, int firstId) {
		for (int i = 0; i < count; i++)
			items.add(new Item(layout, firstId + i));
		adapter.notifyDataSetChanged();
	}

	public void InsertItemAt(String layout, long itemId, int position) {
		items.add(position, new Item(layout, itemId));
		adapter.notifyDataSetChanged();
	}

	public void RemoveItemAt(int position) {
		items.remove(position);
		adapter.notifyDataSetChanged();
	}

	/** Removes every item. */
	public void ClearContent(BA ba) {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public int NumberOfItems() {
		return items.size();
	}

	public String GetItemLayoutName(int position) {
		return items.get(position).layout;
	}

	public long GetItemID(int position) {
		return items.get(position).id;
	}

	public int GetFirstVisiblePosition() {
		return getObject().getFirstVisiblePosition();
	}

	public void JumpTo(int position, boolean smooth) {
		if (smooth)
			getObject().smoothScrollToPosition(position);
		else
			getObject().setSelection(position);
	}

	// Rows are built on demand and nothing is cached or loaded in the background: nothing to do.
	public void StopAsyncLoading() {
	}

	/**
	 * This method is empty in this stub, which keeps no image cache, so clearDisk has no effect;
	 * in UltimateListView, CloseCache releases the image cache and, when clearDisk is true, also
	 * clears the disk cache.
	 */
	public void CloseCache(boolean clearDisk) {
	}

	/**
	 * This method is empty in this stub because there is no disk cache to reopen after CloseCache,
	 * unlike UltimateListView.
	 */
	public void ReopenDiskCache(BA ba) {
	}

	public void FastScroller(boolean enabled) {
		getObject().setFastScrollEnabled(enabled);
	}

	public void FadingEdges(boolean enabled) {
		getObject().setVerticalFadingEdgeEnabled(enabled);
	}

	public void setDividerHeight(int height) {
		dividerHeight = height;
		getObject().setDividerHeight(height);
	}

	/** Keeps a divider height set before. */
	public void setDividerDrawable(Drawable divider) {
		getObject().setDivider(divider);
		if (dividerHeight >= 0)
			getObject().setDividerHeight(dividerHeight);
	}

	public void setColor(int color) {
		getObject().setBackgroundColor(color);
	}
}
