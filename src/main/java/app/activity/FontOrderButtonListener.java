/*
 * Handles the three buttons of a dialog that orders adjusters. Button 0 writes the edited list,
 * followed by adjusterProperties, into buttonProperties, runs onDone and dismisses the dialog.
 * Button 1 sorts the edited list by id in place and hands it back to the adapter. Any other button
 * only dismisses the dialog.
 */
package app.activity;

import lib.ui.widget.DialogBuilder;

final class FontOrderButtonListener implements DialogBuilder.ButtonClickListener {
	final AdjusterPanel.Adjuster[] propertyAdjusters2, buttonProperties, adjusterProperties;
	final Runnable onDone;
	final ListSelectors.SelectionAdapter adapter;

	FontOrderButtonListener(AdjusterPanel.Adjuster[] propertyAdjusters2, AdjusterPanel.Adjuster[] buttonProperties, AdjusterPanel.Adjuster[] adjusterProperties, Runnable onDone, ListSelectors.SelectionAdapter adapter) {
		this.propertyAdjusters2 = propertyAdjusters2;
		this.buttonProperties = buttonProperties;
		this.adjusterProperties = adjusterProperties;
		this.onDone = onDone;
		this.adapter = adapter;
	}

	@Override
	public void onButtonClick(DialogBuilder d, int result) {

		if (result == 0) {
			int index2 = 0;
			for (int i = 0; i < propertyAdjusters2.length; i++) {
				// buttonProperties must hold both arrays: with 3 edited and 2 fixed adjusters,
				// slots 0 to 2 then 3 to 4 are filled.
				buttonProperties[index2 + i] = propertyAdjusters2[i];
			}
			index2+=propertyAdjusters2.length;
			for (int i = 0; i < adjusterProperties.length; i++) {
				buttonProperties[index2 + i] = adjusterProperties[i];
			}
			try {
				onDone.run();
			} catch (Exception e) {
				// An exception from onDone is only printed, so the dialog is still dismissed.
				e.printStackTrace();
			}
			d.dismissDialog();

		} else if (result == 1) {

			// id 순으로 정렬
			for (int i = 0; i < propertyAdjusters2.length; i++) {
				AdjusterPanel.Adjuster pa = propertyAdjusters2[i];

				for (int j = i + 1; j < propertyAdjusters2.length; j++) {
					AdjusterPanel.Adjuster pa_2 = propertyAdjusters2[j];

					// Each swap makes pa the smallest id seen so far, so slot i ends with the
					// minimum. Ids 3,1,2 become 1,3,2 and then 1,2,3.
					if (pa_2.id < pa.id) {
						propertyAdjusters2[i] = pa_2;
						propertyAdjusters2[j] = pa;
						pa = pa_2;
					}

				}

			}

			adapter.setItems(propertyAdjusters2);

		} else 
			d.dismissDialog();
	}

}
