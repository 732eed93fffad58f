/*
 * Parameter row that shows a font parameter's display name in a single-line, end-ellipsized text
 * view. The row button and the text view share one FilterParamClickListener. onBind refreshes the
 * text from the bound parameter.
 */
package app.activity;

import android.content.Context;

class TextFilterControl extends ParameterRow {
	android.widget.TextView valueView;
	public TextFilterControl(Context context, BottomToolbar filterInfo) {
		super(context,filterInfo);
		// One listener instance serves both views, so a tap on either one reaches the same
		// handler.
		android.view.View.OnClickListener listener = new FilterParamClickListener(this, context);
		getButton().setOnClickListener(listener);
		valueView = lib.ui.widget.WidgetFactory.createTextView(getContext(), 17);
		valueView.setSingleLine(true);
		valueView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		valueView.setOnClickListener(listener);
		setControlView(valueView);
	}
	@Override
	protected void onBind() {
		final core.filter.param.FontParameter textParam = (core.filter.param.FontParameter)getFilterParameter();
		// The parameter must be a FontParameter; any other type throws ClassCastException here.
		valueView.setText(textParam.getValue().getDisplayName());
	}
}
