/*
 * Horizontal row for one filter parameter: a single-line button showing the parameter's name, then
 * a container for a control view. bind and unbind switch the row between shown and gone. Along the
 * way they call the onBind and onUnbind hooks, which subclasses override to fill or clear the
 * control through setControlView.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import core.filter.param.FilterParameter;

public class ParameterRow extends LinearLayout {
	private BottomToolbar parameterView;
	private FilterParameter filterParameter;

	private Button button;
	private LinearLayout controlContainer;

	public ParameterRow(Context context, BottomToolbar parameterView) {
		super(context);

		this.parameterView = parameterView;

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		button = new Button(getContext());
		button.setSingleLine(true);
		addView(button, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        ));

		controlContainer = new LinearLayout(getContext());
		controlContainer.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 1 lets the container take whatever width the wrap-content button leaves.
		addView(controlContainer, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1F
        ));
	}
	
	/**
	 * onBind runs after the parameter and the button text are set, so a subclass can read
	 * getFilterParameter inside it.
	 */
	public void bind(FilterParameter param) {
		this.filterParameter = param;
		button.setText(param.getName());
		onBind();
		setVisibility(VISIBLE);
	}

	public Button getButton() {
		return button;
	}

	public FilterParameter getFilterParameter() {
		return filterParameter;
	}

	public BottomToolbar getParameterView() {
		return parameterView;
	}

	protected void setControlView(View view) {
		// A null view is ignored and the current control stays; otherwise the container ends up
		// holding only the new view.
		if (view != null) {
            controlContainer.removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            controlContainer.addView(view, lp);
        }
	}

	public void unbind() {
		// onUnbind runs while the parameter is still set, before it is cleared to null.
		onUnbind();
		setVisibility(View.GONE);
		this.filterParameter = null;
	}
	
	public void onStateChanged(int state) {
	}

	protected void onBind() {
    }

	protected void onUnbind() {
    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
