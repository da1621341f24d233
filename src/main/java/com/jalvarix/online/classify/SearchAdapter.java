/*
 * Lays a flat list of Search items out four to a row. getCount turns the item count into rows,
 * rounding up, and refreshView maps row p to items 4p through 4p+3. In the last row, when the
 * count is not a multiple of four, refreshView hides the unused cells. findView caches a row's
 * four TextViews in a SearchHolder, and refreshView fills them and binds a click on each cell that
 * toasts that item's name.
 */
package com.jalvarix.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvarix.adapter.ViewHolderListAdapter;
import com.jalvarix.entity.Search;
import com.jalvarix.online.R;

public class SearchAdapter extends ViewHolderListAdapter<Search, SearchAdapter.SearchHolder> {

	private Context context;

	public SearchAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView,
			SearchAdapter.SearchHolder holder, Search search) {
		holder.txtOne = ((TextView) convertView.findViewById(R.id.txt_one));
		holder.txtTwo = ((TextView) convertView.findViewById(R.id.txt_two));
		holder.txtThree = ((TextView) convertView
				.findViewById(R.id.txt_three));
		holder.txtFour = ((TextView) convertView.findViewById(R.id.txt_four));
	}

	@Override
	protected View getConvertView(Search item, LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.search_list_item, null);
	}

	@Override
	protected SearchAdapter.SearchHolder getHolder() {
		return new SearchHolder();
	}

	@Override
	protected void refreshView(final int position, Search search, View convertView, SearchAdapter.SearchHolder holder) {
		// The remainder decides the layout: 10 items give rem 2 and three rows, where rows 0 and 1
		// are full and row 2 shows items 8 and 9 with cells three and four hidden.
		int rem = this.getListData().size() % 4;
		if (rem == 0) {
			// Every branch sets all four cells, so a row never keeps the visibility left by a row
			// that used these views before.
			holder.txtOne.setVisibility(View.VISIBLE);
			holder.txtTwo.setVisibility(View.VISIBLE);
			holder.txtThree.setVisibility(View.VISIBLE);
			holder.txtFour.setVisibility(View.VISIBLE);
			Search search1 = this.getListData().get(position * 4);
			Search search2 = this.getListData().get(position * 4 + 1);
			Search search3 = this.getListData().get(position * 4 + 2);
			Search search4 = this.getListData().get(position * 4 + 3);
			holder.txtOne.setText(search1.name);
			holder.txtTwo.setText(search2.name);
			holder.txtThree.setText(search3.name);
			holder.txtFour.setText(search4.name);
		} else if (position == this.getCount() - 1) {
			// rem is 1 to 3 here because the zero case was taken above, so no default case is
			// reached.
			switch (rem) {
			case 1:
				holder.txtOne.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the hidden cells' space in the layout, so the
				// shown cells stay in their column positions.
				holder.txtTwo.setVisibility(View.INVISIBLE);
				holder.txtThree.setVisibility(View.INVISIBLE);
				holder.txtFour.setVisibility(View.INVISIBLE);
				Search search1 = this.getListData().get(position * 4);
				holder.txtOne.setText(search1.name);
				break;
			case 2:
				holder.txtOne.setVisibility(View.VISIBLE);
				holder.txtTwo.setVisibility(View.VISIBLE);
				holder.txtThree.setVisibility(View.INVISIBLE);
				holder.txtFour.setVisibility(View.INVISIBLE);
				Search search11 = this.getListData().get(position * 4);
				Search search12 = this.getListData().get(position * 4 + 1);
				holder.txtOne.setText(search11.name);
				holder.txtTwo.setText(search12.name);
				break;
			case 3:
				holder.txtOne.setVisibility(View.VISIBLE);
				holder.txtTwo.setVisibility(View.VISIBLE);
				holder.txtThree.setVisibility(View.VISIBLE);
				holder.txtFour.setVisibility(View.INVISIBLE);
				Search search21 = this.getListData().get(position * 4);
				Search search22 = this.getListData().get(position * 4 + 1);
				Search search23 = this.getListData().get(position * 4 + 2);
				holder.txtOne.setText(search21.name);
				holder.txtTwo.setText(search22.name);
				holder.txtThree.setText(search23.name);
				break;
			}
		} else {
			holder.txtOne.setVisibility(View.VISIBLE);
			holder.txtTwo.setVisibility(View.VISIBLE);
			holder.txtThree.setVisibility(View.VISIBLE);
			holder.txtFour.setVisibility(View.VISIBLE);
			Search search1 = this.getListData().get(position * 4);
			Search search2 = this.getListData().get(position * 4 + 1);
			Search search3 = this.getListData().get(position * 4 + 2);
			Search search4 = this.getListData().get(position * 4 + 3);
			holder.txtOne.setText(search1.name);
			holder.txtTwo.setText(search2.name);
			holder.txtThree.setText(search3.name);
			holder.txtFour.setText(search4.name);
		}
		// Listeners are rebound on every refresh with the current position, so a reused row view
		// clicks through to its own items; for row 2, cell four reads index 11.
		holder.txtOne.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Search search = getListData().get(position * 4);
				doToast(search.name);
			}
		});
		holder.txtTwo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Search search = getListData().get(position * 4 + 1);
				doToast(search.name);
			}
		});
		holder.txtThree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Search search = getListData().get(position * 4 + 2);
				doToast(search.name);
			}
		});
		holder.txtFour.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Search search = getListData().get(position * 4 + 3);
				doToast(search.name);
			}
		});
	}

	private void transfer() {
		Intent intent = new Intent(context, ActClassifyList.class);
		intent.putExtra("", "");
		context.startActivity(intent);
	}


	@Override
	public int getCount() {
		// Rounds the item count up to whole rows: 8 items give 2, 10 give 3, and an empty list
		// gives 0.
		int rem = getListData().size() % 4;
		if (rem == 0) {
			return getListData().size() / 4;
		} else {
			return getListData().size() / 4 + 1;
		}
	}


	/**
	 * Holds the four cells of one row, filled once per inflated view by findView and reused by
	 * refreshView.
	 */
	class SearchHolder {
		public TextView txtFour;
		public TextView txtOne;
		public TextView txtThree;
		public TextView txtTwo;

		SearchHolder() {
		}
	}

}
