package com.symetor.ui.widget.floating;

/**
 * A Driver whose actions are a floating view's show/hide/visibility: start shows it, stop hides
 * it, select(visibility) sets its visibility (View.VISIBLE, View.GONE ...), getState reports the
 * visibility and execute passes its arguments on as the view's tags.
 */
abstract class BaseFloatingView extends Driver {

	public abstract void show();

	public abstract void hide();

	public abstract void setVisibility(int visibility);

	public abstract int getVisibility();

	public abstract void setTags(Object... tags);

	@Override
	public void start() {
		show();
	}

	@Override
	public void stop() {
		hide();
	}

	@Override
	public void select(int visibility) {
		setVisibility(visibility);
	}

	@Override
	public void execute(Object... args) {
		setTags(args);
	}

	@Override
	public int getState() {
		return getVisibility();
	}
}
