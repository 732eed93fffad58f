/*
 * Widget for choosing a paper orientation and one of a fixed list of preset sizes. The constructor
 * builds a row of two radio buttons followed by rows of three preset buttons, each wired to a
 * click listener that writes this view's package-visible fields and notifies its single
 * PaperSizeListener. The static lookups map a preset key to its dimensions, canonical key or
 * display name, falling back to the A4 entry for unknown keys.
 */
package app.activity.dialogs;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.language.LocaleManager;
import lib.ui.widget.WidgetFactory;

public class PaperSizeView extends LinearLayout {
   /**
    * Sizes are in inches, listed with width not above height; index 4 is the A4 entry every lookup
    * falls back to, so reordering the array changes those fallbacks.
    */
   static final PaperSize[] sizes = new PaperSize[]{new PaperSize("A0", "A0", 188, 33.1F, 46.8F), new PaperSize("A1", "A1", 189, 23.4F, 33.1F), new PaperSize("A2", "A2", 190, 16.5F, 23.4F), new PaperSize("A3", "A3", 191, 11.7F, 16.5F), new PaperSize("A4", "A4", 192, 8.3F, 11.7F), new PaperSize("A5", "A5", 193, 5.8F, 8.3F), new PaperSize("Letter", "Letter", 194, 8.5F, 11.0F), new PaperSize("Legal", "Legal", 195, 8.5F, 14.0F), new PaperSize("Tabloid", "Tabloid", 196, 11.0F, 17.0F), new PaperSize("3x5", "3.5\" \u00d7 5\"", 0, 3.5F, 5.0F), new PaperSize("4x6", "4\" \u00d7 6\"", 0, 4.0F, 6.0F), new PaperSize("5x7", "5\" \u00d7 7\"", 0, 5.0F, 7.0F), new PaperSize("6x8", "6\" \u00d7 8\"", 0, 6.0F, 8.0F), new PaperSize("8x10", "8\" \u00d7 10\"", 0, 8.0F, 10.0F), new PaperSize("8x12", "8\" \u00d7 12\"", 0, 8.0F, 12.0F)};
   /**
    * Only one listener is held; a new one replaces the old, and while it is null clicks change
    * only local state.
    */
   PaperSizeView.PaperSizeListener listener;
   RadioButton portraitButton;
   RadioButton landscapeButton;
   /**
    * 0 for portrait and 1 for landscape, as written by the two radio-button listeners.
    */
   int orientation;

   public PaperSizeView(Context context) {
      super(context);
      this.setOrientation(LinearLayout.VERTICAL);
      android.widget.LinearLayout.LayoutParams sparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      sparam.weight = 1.0F;
      sparam.bottomMargin = LocaleManager.dpToPx(context, 8);
      android.widget.LinearLayout.LayoutParams lparam = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      lparam.weight = 1.0F;
      LinearLayout layout = new LinearLayout(context);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      this.addView(layout, sparam);
      this.portraitButton = WidgetFactory.createRadioButton(context);
      this.portraitButton.setSingleLine(true);
      this.portraitButton.setText(LocaleManager.getString2(context, 126));
      layout.addView(this.portraitButton, lparam);
      this.landscapeButton = WidgetFactory.createRadioButton(context);
      this.landscapeButton.setSingleLine(true);
      this.landscapeButton.setText(LocaleManager.getString2(context, 125));
      layout.addView(this.landscapeButton, lparam);
      this.portraitButton.setOnClickListener(new PortraitClickListener(this));
      this.landscapeButton.setOnClickListener(new LandscapeClickListener(this));
      // Must run after both buttons exist, since it checks and unchecks both; it does not notify
      // the listener.
      this.setPaperOrientation(0);
      LinearLayout line = null;

      // Three size buttons per row
      for(int i = 0; i < sizes.length; ++i) {
         // The null test opens the first row, and a new row starts at every index divisible by 3,
         // so the 15 presets fill five rows.
         if(line == null || i % 3 == 0) {
            line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(line);
         }

         Button button = new Button(context);
         // A nonzero resource id takes precedence over the literal label.
         if(sizes[i].labelResId != 0) {
            button.setText(LocaleManager.getString2(context, sizes[i].labelResId));
         } else {
            button.setText(sizes[i].label);
         }

         // Ids are the preset index plus 100, so A4 at index 4 gets 104.
         button.setId(i + 100);
         button.setSingleLine(true);
         button.setOnClickListener(new PaperSizeClickListener(this, i));
         // All buttons share weight 1, so each takes an equal share of its row's width.
         line.addView(button, lparam);
      }

   }

   public int getPaperOrientation() {
      return this.orientation;
   }

   public void setOnEventListener(PaperSizeView.PaperSizeListener l) {
      this.listener = l;
   }

   /**
    * Any value other than 1 checks portrait, though the field keeps the value exactly as given.
    */
   public void setPaperOrientation(int orientation) {
      this.orientation = orientation;
      if(this.orientation == 1) {
         this.portraitButton.setChecked(false);
         this.landscapeButton.setChecked(true);
      } else {
         this.portraitButton.setChecked(true);
         this.landscapeButton.setChecked(false);
      }

   }

   /**
    * Linear scan by key; with no match the index ends at the array length and is replaced by the
    * A4 index. A new array is returned on each call.
    */
   public static float[] getDimensions(String key) {
      int index;
      for(index = 0; index < sizes.length && !sizes[index].key.equals(key); ++index) {
         ;
      }

      // Unknown keys fall back to A4
      if(index >= sizes.length) {
         index = 4;
      }

      float[] dimensions = new float[]{sizes[index].width, sizes[index].height};
      return dimensions;
   }

   /**
    * Returns the matching preset's key, or the A4 key when none matches, so an unknown "B5" yields
    * "A4".
    */
   public static String getSizeKey(String key) {
      for(int index = 0; index < sizes.length; ++index) {
         if(sizes[index].key.equals(key)) {
            return sizes[index].key;
         }
      }

      return sizes[4].key;
   }

   /**
    * Localized name for presets with a resource id, literal label otherwise; an unknown key
    * returns the A4 entry's literal label without a resource lookup.
    */
   public static String getDisplayName(Context context, String key) {
      for(int index = 0; index < sizes.length; ++index) {
         if(sizes[index].key.equals(key)) {
            if(sizes[index].labelResId != 0) {
               return LocaleManager.getString2(context, sizes[index].labelResId);
            }

            return sizes[index].label;
         }
      }

      return sizes[4].label;
   }

   static class PaperSize {
      String key;
      String label;
      int labelResId;
      float width;
      float height;

      public PaperSize(String key, String label, int labelResId, float width, float height) {
         this.key = key;
         this.label = label;
         this.labelResId = labelResId;
         this.width = width;
         this.height = height;
      }
   }

   /**
    * onSizeChanged reports preset dimensions in portrait order whatever orientation is selected;
    * onOrientationChanged receives 0 or 1.
    */
   public interface PaperSizeListener {
      void onSizeChanged(String key, float width, float height);

      void onOrientationChanged(int orientation);
   }
}
