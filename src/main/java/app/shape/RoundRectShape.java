package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The Class RoundRectShape.
 */
public class RoundRectShape extends MenuShape {

	/** The round. */
	private int round = 0;

	/** The round corners. */
	private int roundCorners = 15;

	/** The temp bounds. */
	private final RectF tempBounds = new RectF();

	/**
	 * Instantiates a new round rect shape.
	 *
	 * @param ctx the application context.
	 */
	public RoundRectShape(Context ctx) {
		super(ctx);
	}

	/**
	 * Parses the round corners, either as a number or as corner flags.
	 *
	 * @param text the string
	 * @return the value
	 */
	private int parseRoundCorners(final String text) {
		// A missing value gives 15, the same as the field default.
		if (text == null) {
			return 15;
		}
		try {
			// Plain numbers are taken as the bitmask. Any other text goes to
			// RoundRectPath.parseCornerFlags.
			return Integer.parseInt(text);
		} catch (Exception e) {
			e.printStackTrace();
			return RoundRectPath.parseCornerFlags(text);
		}
	}

	/**
	 * Gets the round.
	 *
	 * @return the round radius as a value of 0..100
	 */
	public int getRound() {
		return round;
	}

	/**
	 * Gets the round corners.
	 *
	 * @return the round corners as a bitmask.
	 */
	public int getRoundCorners() {
		return roundCorners;
	}

	/**
	 * Creates a copy of this layer.
	 *
	 * @param ctx the ctx
	 * @return the copy.
	 */
	@Override
	public EditableItem newInstance(Context ctx) {
		ShapeLayer m = new RoundRectShape(ctx);
		m.copyFrom(this);
		return m;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param path the path.
	 * @param rect the bounds.
	 */
	@Override
	protected void addBoundsPath(Path path, RectF rect) {
		RoundRectPath.addRoundRect(path, rect, round, roundCorners);

	}

	/**
	 * {@inheritDoc}
	 *
	 * @param p the property store
	 */
	@Override
	protected void readProperties(ParamStore p) {
		super.readProperties(p);
		// A missing round keeps the current value, and setRound clamps it to 0..100.
		setRound(p.getInt(PROPERTY_ROUND, round));
		// A missing roundCorners resets to 15 rather than keeping the current value.
		roundCorners = parseRoundCorners(p.getString(PROPERTY_ROUND_CORNERS, null));
	}

	/** The Constant PROPERTY_ROUND_CORNERS. */
	private static final String PROPERTY_ROUND_CORNERS = "roundCorners";

	/** The Constant PROPERTY_ROUND. */
	private static final String PROPERTY_ROUND = "round";

	/**
	 * {@inheritDoc}
	 *
	 * @param p the property store
	 */
	@Override
	protected void writeProperties(ParamStore p) {
		super.writeProperties(p);
		p.putInt(PROPERTY_ROUND, round);
		p.putInt(PROPERTY_ROUND_CORNERS, roundCorners);
	}

	/** The Constant PREF_KEY_ROUND. */
	private static final String PREF_KEY_ROUND = "Round";

	/** The Constant PREF_KEY_ROUND_CORNERS. */
	private static final String PREF_KEY_ROUND_CORNERS = "RoundCorners";

	/**
	 * Loads the round settings from the attribute table and the preferences.
	 */
	@Override
	public void onEditEnd() {
		super.onEditEnd();
		AttributeMap a = getStateListener();
		if (a != null) {
			// The key is the type plus ".Round", for example "Rect.Round". The value is clamped to
			// 0..100, and without a map round falls back to 0.
			round = Math.min(Math.max(a.getInt(getType() + "." + PREF_KEY_ROUND, 0), 0), 100);
		} else {
			round = 0;
		}
		roundCorners = parseRoundCorners(ShapePrefs.getString(getType() + "." + PREF_KEY_ROUND_CORNERS, null));
	}

	/**
	 * Stores the round settings in the attribute table and the preferences.
	 */
	@Override
	public void onEditStart() {
		super.onEditStart();
		AttributeMap a = getStateListener();
		if (a != null) {
			a.putInt(getType() + "." + PREF_KEY_ROUND, round);
		}
		ShapePrefs.putInt(getType() + "." + PREF_KEY_ROUND_CORNERS, roundCorners);
	}

	/**
	 * Sets the round.
	 *
	 * @param round round radius as a value of 0..100
	 */
	public void setRound(int round) {
		// For example, 150 becomes 100 and -5 becomes 0.
		this.round = Math.min(Math.max(round, 0), 100);
	}

	/**
	 * Sets the round corners.
	 *
	 * @param a the round corner flags
	 */
	public void setRoundCorners(int a) {
		// Takes the value as given, with no range check, unlike setRound.
		this.roundCorners = a;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param p the path.
	 * @param r the bounds.
	 */
	@Override
	protected void fillPathRect(Path p, RectF r) {
		// The fill preview is a plain rectangle whatever the round settings are.
		p.addRect(r, Path.Direction.CW);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param a the Shape layer
	 */
	@Override
	public void onCopiedFrom(ShapeLayer a) {
		super.onCopiedFrom(a);
		if (a instanceof RoundRectShape) {
			RoundRectShape rr = (RoundRectShape) a;
			round = rr.round;
			roundCorners = rr.roundCorners;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param p the property store
	 */
	@Override
	protected boolean hasPropertyChanges(ParamStore p) {
		if (super.hasPropertyChanges(p)) {
			return true;
		}
		// A missing round counts as unchanged. A missing roundCorners is compared against 15.
		if (round != p.getInt(PROPERTY_ROUND, round)) {
			return true;
		}
		if (roundCorners != parseRoundCorners(p.getString(PROPERTY_ROUND_CORNERS, null))) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type name.
	 */
	@Override
	public String getType() {
		return "Rect";
	}

	/**
	 * {@inheritDoc}
	 *
	 * @return the content width.
	 */
	@Override
	public float getContentWidth() {
		return 1;
	}

}
