/*
 * Wraps another spinner adapter and puts a prompt row in front of its items, so position 0 is the
 * prompt and every later position p shows wrapped item p - 1. The prompt row is disabled, has no
 * item, and uses its own layout in the closed spinner and either a second layout or a blank view
 * in the drop-down list. Counts, ids and data observers all go to the wrapped adapter.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

public class PromptSpinnerAdapter implements ListAdapter, SpinnerAdapter {

	protected SpinnerAdapter wrapped;
	protected Context context;
	protected LayoutInflater inflater;
	protected int promptLayoutId;
	protected int dropDownLayoutId;

	public PromptSpinnerAdapter(SpinnerAdapter wrapped, int promptLayoutId,
			Context context) {
		this(wrapped, promptLayoutId, -1, context);

	}

	public PromptSpinnerAdapter(SpinnerAdapter wrapped, int promptLayoutId,
			int dropDownLayoutId, Context context) {
		this.wrapped = wrapped;
		this.context = context;
		this.promptLayoutId = promptLayoutId;
		this.dropDownLayoutId = dropDownLayoutId;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return (position == 0 ? false : true);
	}

	@Override
	public int getCount() {
		int count = wrapped.getCount();
		// Three wrapped items give a count of four; an empty wrapped adapter stays at zero, so no
		// lone prompt row is shown.
		return count == 0 ? 0 : count + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : wrapped.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position - 1);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// null is passed instead of convertView because a recycled view may be the inflated prompt
		// layout rather than one of the wrapped adapter's views.
		return (position == 0 ? inflatePromptView((parent)) : wrapped
				.getView(position - 1, null, parent));
	}

	protected View inflatePromptView(ViewGroup parent) {
		return inflater.inflate(promptLayoutId, parent, false);
	}

	@Override
	public int getItemViewType(int position) {
		// IGNORE_ITEM_VIEW_TYPE keeps the prompt view out of the list's view recycling.
		return position == 0 ? Adapter.IGNORE_ITEM_VIEW_TYPE : wrapped
				.getItemViewType(position - 1);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The three-argument constructor sets dropDownLayoutId to -1, which gives the prompt an
		// empty View in the drop-down list.
		return (position == 0 ? (dropDownLayoutId == -1 ? new View(context)
				: inflateDropDownView((parent)))
				: wrapped.getDropDownView(position - 1, null, parent));
	}

	protected View inflateDropDownView(ViewGroup parent) {
		return inflater.inflate(dropDownLayoutId, parent, false);
	}

}
