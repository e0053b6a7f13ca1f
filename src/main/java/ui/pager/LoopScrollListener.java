/*
 * Wraps a horizontal list around by jumping to the opposite end once either end is reached.
 */
package ui.pager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a.Intrinsics;

// Jumps back to the other end when a looped list is scrolled past its edge
public final class LoopScrollListener extends RecyclerView.OnScrollListener {
	public final LinearLayoutManager layoutManager;
	public final int itemCount;

	public LoopScrollListener(LinearLayoutManager layoutManager, int itemCount) {
		this.layoutManager = layoutManager;
		// Jump targets are computed from this count, not read from the adapter.
		this.itemCount = itemCount;
	}
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		Intrinsics.h(recyclerView, "recyclerView");
		super.onScrolled(recyclerView, dx, dy);

		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();
		int count = itemCount;
		// With a count of 5, reaching position 4 while scrolling right jumps to 1, and seeing only
		// position 0 while scrolling left jumps to 3.
		if(first == count - 1 && dx > 0) {
			recyclerView.scrollToPosition(1);
		} else if(last == 0 && dx < 0) {
			recyclerView.scrollToPosition(count - 2);
		}
	}
}
