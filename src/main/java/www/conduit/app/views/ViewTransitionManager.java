package www.conduit.app.views;

import android.widget.ViewAnimator;

import java.util.ArrayDeque;
import java.util.Deque;

import www.conduit.app.R;

/**
 * Shows the children of view_animator (0 list_layout, 1 grid_layout, 2 web_container) and keeps
 * the history of the children shown, so that back returns to the one before.
 */
public class ViewTransitionManager
{
	private ViewAnimator mAnimator;
	private Deque<Entry> mHistory = new ArrayDeque<Entry>();

	private static class Entry
	{
		final int childIdx;
		final boolean isRtl;

		Entry(int childIdx, boolean isRtl)
		{
			this.childIdx = childIdx;
			this.isRtl = isRtl;
		}
	}

	public ViewTransitionManager(ViewAnimator animator)
	{
		mAnimator = animator;
	}

	/**
	 * Shows the child, sliding in from the right (from the left when isRtl) when animate.
	 */
	public void transitionPush(int childIdx, boolean animate, boolean isRtl)
	{
		if (animate) {
			slide(mAnimator, !isRtl);
		} else {
			mAnimator.setInAnimation(null);
			mAnimator.setOutAnimation(null);
		}
		mAnimator.setDisplayedChild(childIdx);
		mHistory.push(new Entry(childIdx, isRtl));
	}

	/**
	 * Goes back to the child shown before the top one, sliding the other way than the push did.
	 *
	 * @return false, doing nothing, when there is no child to go back to
	 */
	public boolean transitionPop()
	{
		if (mHistory.size() < 2) {
			return false;
		}
		Entry top = mHistory.pop();
		slide(mAnimator, top.isRtl);
		mAnimator.setDisplayedChild(mHistory.peek().childIdx);
		return true;
	}

	/**
	 * @return the child on top of the history, or -1 when it is empty
	 */
	public int getTopViewIndex()
	{
		return mHistory.isEmpty() ? -1 : mHistory.peek().childIdx;
	}

	/**
	 * Sets the animator's animations to slide the next child in from the right, or from the left.
	 */
	static void slide(ViewAnimator animator, boolean fromRight)
	{
		if (fromRight) {
			animator.setInAnimation(animator.getContext(), R.anim.slide_in_right);
			animator.setOutAnimation(animator.getContext(), R.anim.slide_out_left);
		} else {
			animator.setInAnimation(animator.getContext(), R.anim.slide_in_left);
			animator.setOutAnimation(animator.getContext(), R.anim.slide_out_right);
		}
	}
}
