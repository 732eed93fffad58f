/*
 * Builds a freehand outline from touch input on a zoomable photo and draws it with two draggable
 * end knobs. onPress, onMove and onRelease form a small state machine kept in touchState: 0 means
 * no open stroke, 1 an open stroke waiting for a knob, 2 extending the head at lastPoint and 3
 * extending the tail at anchorPoint. Head moves go into mainPath, while tail moves go into
 * anchorPath and a flat coordinate list. When the two ends come within a knob radius, the tail
 * points are replayed onto mainPath and it is closed. An optional PathBuilder mirrors the moveTo
 * and quadTo calls made on mainPath, and thresholds and widths are divided by the zoom so they
 * stay constant in screen pixels.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cook.myphoto.editor.R;

import app.shape.PathBuilder;
import app.language.LocaleManager;

import java.util.ArrayList;

public class BezierStroke {
	/**
	 * Gap from the touch to the grabbed knob centre, added to every move so the knob keeps its
	 * position relative to the finger instead of jumping under it; zero for a new stroke.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * Set by any head move; onRelease uses it to tell a tap with no drag, whose two ends are still
	 * equal, from a finished loop.
	 */
	private boolean modified;
	/**
	 * True only between the press that starts a new stroke and the next release.
	 */
	private boolean drawing;	
	private final Paint strokePaint;
	private final Path mainPath;
	private final Path anchorPath;
	private final Paint knobPaint;
	/**
	 * Tail positions as x,y pairs (even index x, odd index y) in the order the tail moved;
	 * onRelease consumes them backwards and clears them.
	 */
	private final ArrayList<Float> pendingCoords;
	private final PointF lastPoint;
	private final PointF anchorPoint;
	private PathBuilder recorder;
	private final int knobRadius;
	private final int innerKnobColor;
	private final int outerKnobColor;
	private final int strokeColor;
	private final int highlightColor;
	private final int strokeWidth;
	private final int highlightWidth;
	private int touchState;
	public BezierStroke(Context context) {
		this.knobRadius = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_knob_radius);
		this.innerKnobColor = LocaleManager.resolveColor(context, R.color.knob_in);
        this.outerKnobColor = LocaleManager.resolveColor(context, R.color.knob_out);
        this.strokeColor = LocaleManager.resolveColor(context, R.color.line_in);
        this.highlightColor = LocaleManager.resolveColor(context, R.color.line_out);
        this.strokeWidth = LocaleManager.getDensityBucket(context);
        this.highlightWidth = LocaleManager.getDensityIconSize(context);		
		this.lastPoint = new PointF();
		this.anchorPoint = new PointF();
		this.mainPath = new Path();
		this.anchorPath = new Path();
		this.pendingCoords = new ArrayList<>();
		{
	        Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setDither(false);
	        paint.setFilterBitmap(true);
	        paint.setColor(Color.WHITE);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeJoin(Paint.Join.ROUND);
	        paint.setStrokeCap(Paint.Cap.ROUND);
	        paint.setStrokeWidth(0.0f);
	        // SRC mode makes each stroke replace the destination pixels, alpha included, rather
	        // than blend over them.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));	
	        this.strokePaint = paint;
		}
	
	    {
	        Paint p = new Paint();
	        p.setAntiAlias(true);
	        p.setDither(false);
	        p.setFilterBitmap(true);
	        p.setStyle(Paint.Style.FILL);
	        this.knobPaint = p;		    
	    }		
	}
	
	/**
	 * Creates a new recorder each time recording is enabled, so segments added before this call
	 * are not passed to it; passing false drops the recorder and getRecordingText then returns "".
	 */
	public void setRecording(boolean recording) {
		this.recorder = recording ? new PathBuilder() : null;
	}
	public float getOffsetX() {
		return this.offsetX;
	}
	public float getOffsetY() {
		return this.offsetY;
	}		
	public Path getPath() {
		return this.mainPath;
	}
	public String getRecordingText() {
        return this.recorder != null ? this.recorder.toString() : "";		
	}

	public void reset() {
		this.touchState = 0;
		this.drawing = false;
		this.modified = false;
		this.mainPath.reset();
		this.anchorPath.reset();
		this.pendingCoords.clear();
		if(this.recorder != null) {
            this.recorder.clear();
        }		
		
	}	
	
	// Closes the path when both ends meet; otherwise waits for a knob to be dragged
	public boolean onRelease(float zoomScale) {
		// States 0 and 1 have no stroke being extended, so a release there changes nothing.
		if (this.touchState == 0) {
		    return false ;
		}else if (this.touchState == 1) {
			return false ;
		}
		
		// Example: a knob radius of 24 px at zoom 2 gives 12 image units, so the ends meet when
		// both the x gap and the y gap are under 12.
		float threshold = this.knobRadius / zoomScale;
		boolean intersectX = Math.abs(this.lastPoint.x - this.anchorPoint.x) < threshold;
		boolean intersectY = Math.abs(this.lastPoint.y - this.anchorPoint.y) < threshold;
		if (intersectX && intersectY) {
			// A new stroke that never moved still has both ends on the press point, so this is a
			// tap: the stroke is discarded instead of being closed into a dot.
			if(drawing && !modified) {
			    reset();
			    return false;
			}			
			this.drawing = false;
		    this.touchState = 0;
		    
			// append the anchor-side points in reverse order to join both ends
			for (int e = this.pendingCoords.size() - 1; e >= 1; e -= 2) {
			    float varX = this.pendingCoords.get(e-1).floatValue();
		        float varY = this.pendingCoords.get(e).floatValue();
				// Uses the same midpoint smoothing as onMove with lastPoint as control, so the
				// seam between head and tail matches the rest of the curve.
				this.mainPath.quadTo(this.lastPoint.x, this.lastPoint.y, 
						(varX + this.lastPoint.x) / 2.0F, (varY + this.lastPoint.y) / 2.0F);
				if(this.recorder != null) {
				    this.recorder.quadTo(this.lastPoint.x, this.lastPoint.y, 
				    		(varX + this.lastPoint.x) / 2.0F, (varY + this.lastPoint.y) / 2.0F);
				}					
				this.lastPoint.set(varX, varY);				
			}
			    
		    // close() adds a straight segment from the oldest tail point back to the point set by
		    // onPress, which is where the tail started growing.
		    this.mainPath.close();
			this.pendingCoords.clear();			
			return true;
		}		
		// The ends do not meet, so the stroke stays open in state 1 and the next press can grab
		// either knob.
		this.drawing = false;
	    this.touchState = 1;			    
		return false;
	}

	// Starts a new path, or grabs one of the two end knobs if the touch is near it
	public boolean onPress(float x, float y, float zoomScale) {
	    // Both ends start on the press point, and state 2 routes the following moves to the head.
	    if(this.touchState == 0) {
	        this.lastPoint.set(x, y);
	        this.anchorPoint.set(x, y);
	        this.mainPath.reset();
	        this.mainPath.moveTo(x, y);
	        this.anchorPath.reset();
	        this.anchorPath.moveTo(x, y);
	        if(this.recorder != null) {
	            this.recorder.clear();
	            this.recorder.moveTo(x, y);
	        }
	        this.offsetX = 0.0F;
	        this.offsetY = 0.0F;
	        this.drawing = true;
	        this.modified = false;
	        this.touchState = 2;
	        return true;			    
	    } else if(this.touchState == 1) {
			// The head knob is tested first, so when both ends lie within the threshold the head
			// wins.
			float threshold = this.knobRadius / zoomScale;
			
	        if(Math.abs(this.lastPoint.x - x) < threshold 
	      		  && Math.abs(this.lastPoint.y - y) < threshold) {
	            this.offsetX = this.lastPoint.x - x;
	            this.offsetY = this.lastPoint.y - y;
	            this.touchState = 2;
	            return true;			    
	        }
	        if(Math.abs(this.anchorPoint.x - x) < threshold 
		        		&& Math.abs(this.anchorPoint.y - y) < threshold) {
	            this.offsetX = this.anchorPoint.x - x;
	            this.offsetY = this.anchorPoint.y - y;
	            this.touchState = 3;
	            return true;			    
	        }			    
	    }
	    // Reached when no knob is hit, or when a stroke is already being extended (states 2 and
	    // 3).
	    return false;				    
	}		
	/*
	 	更新狀態 
	 	@Step1 使用最新點，更新路徑
	 	@Step2 使用最新點，新增點
	 
	 */
	public void onMove(float x, float y, float zoomScale) {
	    if(this.touchState == 2) {
	        // Each move adds a quadratic segment with the previous point as control and the
	        // midpoint to the new point as end. Example: last (0,0) and new (10,20) give control
	        // (0,0) and end (5,10), so the curve trails half a step and its joins stay smooth.
	        float newX = x + this.offsetX;
	        float newY = y + this.offsetY;
	        this.mainPath.quadTo(this.lastPoint.x, this.lastPoint.y, 
	        		(newX + this.lastPoint.x) / 2.0F, (newY + this.lastPoint.y) / 2.0F);
	        
	        if(this.recorder != null) {
	            this.recorder.quadTo(this.lastPoint.x, this.lastPoint.y, 
	            		(newX + this.lastPoint.x) / 2.0F, (newY + this.lastPoint.y) / 2.0F);
	        }			    
	        this.lastPoint.set(newX, newY);	        
	        this.modified = true;			    
	    } else if(this.touchState == 3) {	        
	    	float newX = x + this.offsetX;
	        float newY = y + this.offsetY;
			this.anchorPath.quadTo(this.anchorPoint.x, this.anchorPoint.y, 
					(newX + this.anchorPoint.x) / 2.0F, (newY + this.anchorPoint.y) / 2.0F);
	        this.anchorPoint.set(newX, newY);
	        // The tail only grows anchorPath on screen; its points are kept here so onRelease can
	        // splice them into mainPath.
	        this.pendingCoords.add(newX);
	        this.pendingCoords.add(newY);	         		
	    }				    
	}			

	// Draws both paths with an outline and the two end knobs
	public void draw(Canvas canvas, float scale) {				
	    // Each path is stroked twice, first wide in highlightColor and then narrower in
	    // strokeColor on top, which gives an outlined line; widths are divided by scale because
	    // the canvas is already scaled.
	    if(!this.mainPath.isEmpty() || !this.anchorPath.isEmpty()) {
	        this.strokePaint.setColor(this.highlightColor);
	        this.strokePaint.setStrokeWidth(this.highlightWidth / scale);
	        if(!this.mainPath.isEmpty()) {
	            canvas.drawPath(this.mainPath, this.strokePaint);
	        }	

	        if(!this.anchorPath.isEmpty()) {
	            canvas.drawPath(this.anchorPath, this.strokePaint);
	        }			    
			this.strokePaint.setColor(this.strokeColor);
			this.strokePaint.setStrokeWidth(this.strokeWidth / scale);
	        if(!this.mainPath.isEmpty()) {
	            canvas.drawPath(this.mainPath, this.strokePaint);
	        }			    
	        if(!this.anchorPath.isEmpty()) {
	            canvas.drawPath(this.anchorPath, this.strokePaint);
	        }			    
	        // Set every frame because the loop below leaves knobPaint in stroke style with the
	        // outer colour.
	        this.knobPaint.setStyle(Paint.Style.FILL);
	        this.knobPaint.setStrokeWidth(0.0F);
	        this.knobPaint.setColor(this.innerKnobColor);
	        				        			    

			// first pass fills the knobs, second pass draws their outlines
			for (int i = 0; i < 2; i++) {
			    canvas.drawCircle(this.lastPoint.x, this.lastPoint.y, this.knobRadius / scale, this.knobPaint);
				canvas.drawCircle(this.anchorPoint.x, this.anchorPoint.y, this.knobRadius / scale, this.knobPaint);		   
				this.knobPaint.setStyle(Paint.Style.STROKE);
			        
				this.knobPaint.setStrokeWidth(this.strokeWidth / scale);		
		        this.knobPaint.setColor(this.outerKnobColor);			        
			}
	    }		
	}	
}
