package app.shape;

import android.view.View;

/**
 * Click listener for mesh points quantity choices
 */
class PointsClickListener implements View.OnClickListener {

  /** Owning panel */
  final WarpPanel.WarpSizePanel owner;

  /** Points */
  final int points;

  /**
   * Creates a new instance of this object
   *
   * @param owner the panel
   * @param points the points to set
   */
  PointsClickListener(WarpPanel.WarpSizePanel owner, int points) {

    this.owner = owner;
    this.points = points;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {

    // Each choice has its own listener that holds a fixed point count, which is passed to the
    // editor on click.
    owner.editor.setNumberOfPoints(points);
  }
}
