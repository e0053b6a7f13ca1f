/*
 * Loops a horizontal list by jumping to the far end once either edge is reached.
 */
package ui.pager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import a.Intrinsics;

// Jumps back to the other end when a looped list is scrolled past its edge
public final class ScrollLoopListener extends RecyclerView.OnScrollListener {
	public final LinearLayoutManager lm;
	public final int size;

	public ScrollLoopListener(LinearLayoutManager layoutManager, int itemCount) {
		lm = layoutManager;
		size = itemCount;
	}
	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		Intrinsics.h(recyclerView, "recyclerView");
		super.onScrolled(recyclerView, dx, dy);

		int first = lm.findFirstVisibleItemPosition();
		int last = lm.findLastVisibleItemPosition();
		int s = size;
		// With size 6, first visible item 5 and a rightward scroll jump to 1; last visible item 0
		// and a leftward scroll jump to 4.
		if(first == s - 1 && dx > 0) {
			recyclerView.scrollToPosition(1);
		} else if(last == 0 && dx < 0) {
			recyclerView.scrollToPosition(s - 2);
		}
	}
}
