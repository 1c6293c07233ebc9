/*
 * Stand-in for the sliding-menu view the side-menu layouts use, which no registry here serves.
 * It holds two panes from its layout: the first child is the actions pane (the menu), the second
 * the content pane. showActions() moves the content aside so that the menu shows, leaving the
 * spacing width of the content in view; showContent() brings the content back over the menu.
 * The setters for swiping, fading, shadow and fling do nothing: this view draws no shadow or
 * fade and takes no swipes.
 */
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the menu at the left edge, as wide as the view less both spacing widths, and the content at
 * full width, shifted right by the view width less spacing while the menu shows; the switch
 * happens at once on the next layout, unlike the library, which slides the content across.
 */
public class ActionsContentView extends ViewGroup {
	private static final int DEFAULT_SPACING_DP = 50;
	private int actionsSpacingWidth;
	private int spacingWidth;
	private boolean actionsShown = false;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacingWidth = (int) (DEFAULT_SPACING_DP * context.getResources().getDisplayMetrics().density);
	}

	private View actionsPane() {
		return getChildAt(0);
	}

	private View contentPane() {
		return getChildAt(1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		actionsPane().setVisibility(INVISIBLE);
	}

	public boolean isActionsShown() {
		return actionsShown;
	}

	public void showActions() {
		actionsShown = true;
		actionsPane().setVisibility(VISIBLE);
		requestLayout();
	}

	public void showContent() {
		actionsShown = false;
		actionsPane().setVisibility(INVISIBLE);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int actionsWidth = Math.max(0, width - spacingWidth - actionsSpacingWidth);
		actionsPane().measure(MeasureSpec.makeMeasureSpec(actionsWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		contentPane().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		actionsPane().layout(0, 0, actionsPane().getMeasuredWidth(), height);
		int offset = actionsShown ? Math.max(0, width - spacingWidth) : 0;
		contentPane().layout(offset, 0, offset + width, height);
	}

	public void setSwipingType(int swipingType) {
	}

	public void setActionsSpacingWidth(int actionsSpacingWidth) {
		this.actionsSpacingWidth = actionsSpacingWidth;
		requestLayout();
	}

	public void setFadeType(int fadeType) {
	}

	public void setFadeValue(int fadeValue) {
	}

	public void setShadowWidth(int shadowWidth) {
	}

	public void setShadowVisible(boolean shadowVisible) {
	}

	public void setFlingDuration(int flingDuration) {
	}

	public void setSpacingType(int spacingType) {
	}

	public void setSpacingWidth(int spacingWidth) {
		this.spacingWidth = spacingWidth;
		requestLayout();
	}
}
