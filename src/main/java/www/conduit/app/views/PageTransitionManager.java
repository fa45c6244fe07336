package www.conduit.app.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import www.conduit.app.R;

/**
 * Page changes inside web_animator: a screenshot of the current page (child 1, web_screenshot)
 * stands in while the next page loads, then the web page (child 0) slides in.
 */
public class PageTransitionManager
{
	private static final int WEB_CHILD = 0;
	private static final int SCREENSHOT_CHILD = 1;

	private ViewAnimator mAnimator;

	public PageTransitionManager(ViewAnimator animator)
	{
		mAnimator = animator;
	}

	/**
	 * Shows, without animation, a picture of the window's area between the header (counted from
	 * the top of the content, below the status bar) and the footer.
	 */
	public void showScreenshot(int headerHeight, int footerHeight)
	{
		View root = mAnimator.getRootView();
		Rect frame = new Rect();
		root.getWindowVisibleDisplayFrame(frame);
		int top = Math.max(0, frame.top + headerHeight);
		int bottom = Math.min(root.getHeight(), frame.bottom - footerHeight);
		Bitmap screenshot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, bottom - top), Bitmap.Config.ARGB_8888);
		// Drawing moved up by top leaves just the area from top to bottom in the bitmap.
		Canvas canvas = new Canvas(screenshot);
		canvas.translate(0, -top);
		root.draw(canvas);
		((ImageView) mAnimator.findViewById(R.id.web_screenshot)).setImageBitmap(screenshot);
		mAnimator.setInAnimation(null);
		mAnimator.setOutAnimation(null);
		mAnimator.setDisplayedChild(SCREENSHOT_CHILD);
	}

	/**
	 * Slides the web page in: from the left when backTransition, else from the right.
	 */
	public void showWeb(boolean backTransition)
	{
		ViewTransitionManager.slide(mAnimator, !backTransition);
		mAnimator.setDisplayedChild(WEB_CHILD);
	}
}
