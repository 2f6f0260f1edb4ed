/*
 * Shows a list of plain strings, one per row. It inflates the more_item layout only when no
 * recycled view is offered, and otherwise reuses the TextView cached in the view's tag.
 */
package ws.garvilor.jca0mj;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CMoreAdapter extends ArrayAdapter<String> {
	private final ArrayList<String>	mMoreItems;
	private final Context			mCntxt;

	public CMoreAdapter(Context context, int textViewResourceId,
			ArrayList<String> items) {
		super(context, textViewResourceId, items);
		mMoreItems = items;
		mCntxt = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mCntxt
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.more_item, null);
			holder = new ViewHolder();
			holder.tvMoreItem = v.findViewById(R.id.tvMoreItem);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// mMoreItems is the list passed to super, and a position outside it makes get throw.
		holder.tvMoreItem.setText(mMoreItems.get(position));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // below API 11 the text color is set explicitly
			holder.tvMoreItem.setTextColor(Color.BLACK);
		}
		return v;
	}

	static class ViewHolder {
		TextView tvMoreItem;
	}
}
