/*
 * Shows one bitmap that the user pans with one finger and pinch-zooms with two, with an optional
 * caption in a rounded box near the bottom. onTouchEvent dispatches to handlers that change scale
 * and panOffset, the image point kept at the centre of the view. Scale is held between minScale
 * and maxScale, and clampPan limits the pan. updateViewport turns scale and pan into viewRect, the
 * place the image origin lands in scaled canvas units, and onDraw draws the bitmap there inside a
 * 2-pixel inset. scheduleRedraw delays each redraw request by 16 ms and drops queued duplicates
 * when one fires. setBitmap, resetState and onDraw are synchronized, and a new bitmap is fitted to
 * the view on its first draw.
 */
package app.photo.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cook.myphoto.editor.R;

import app.filesave.DeviceQuirks;
import app.filesave.WeakHandler;
import app.language.LocaleManager;
import lib.image.bitmap.BitmapHelper;
import lib.image.bitmap.BitmapStore;
import lib.ui.widget.WidgetFactory;

public class ZoomPhotoView extends View implements WeakHandler.MessageListener{
	private static final int APPLY_TOUCH = 100;
	private float minScale = 1.0f;
	private float maxScale = 5.0f;
	/**
	 * True between a down and the following up or cancel; onDraw uses it in choosing bitmap
	 * filtering.
	 */
	private boolean touching = false;
	private String text;
	private float scale;
	/**
	 * Set by resetState so that fitting happens in onDraw, when the view has a size, rather than
	 * in setBitmap.
	 */
	private boolean needsRedraw;
	private float viewWidth, viewHeight;
	private final int minPinchDistance;
	/**
	 * Image bounds in the scaled canvas, in image pixels; a touch maps to image coordinates as x /
	 * scale - viewRect.left.
	 */
	private RectF viewRect = new RectF();
	private Rect imageRect = new Rect();
	/**
	 * Image coordinate shown at the centre of the inner area.
	 */
	private PointF panOffset = new PointF();
	/**
	 * 0 means no gesture, 1 a one-finger drag and 2 a pinch.
	 */
	private int touchMode = 0;
	/**
	 * Image point under the finger when the drag began; dragBy keeps this point under the finger.
	 */
	private PointF touchStart = new PointF();
	private PointF touchEnd = new PointF();
	/**
	 * Image point under the midpoint of the two fingers when the pinch began.
	 */
	private PointF pivotImage = new PointF();	
	private PointF midPoint = new PointF();		
	private PointF lastDragPoint = new PointF();
	/**
	 * Finger spread at pinch start; the zoom factor is the current spread divided by this.
	 */
	private float pinchDistance = 1.0f;			
	private float startScale = 0;
	private PointF startPan = new PointF();
	private final BitmapStore imageHolder;
	private final Rect textBounds = new Rect();
	private Paint imagePaint;
	private Paint textPaint;
	private Paint backgroundPaint;
	private WeakHandler redrawHandler = new WeakHandler(this);
	private RectF viewRectScratch = new RectF();
	private RectF textBackgroundRect = new RectF();
    private final int textPadding;
    private final int bottomMargin;
    private final int cornerRadius;	

	public ZoomPhotoView(Context context) {
		super(context);
		
		this.minPinchDistance = LocaleManager.getDimenPixelSize(context, R.dimen.photo_view_multi_touch_min_distance);
        this.textPadding = LocaleManager.dpToPx(context, 8);
        this.bottomMargin = LocaleManager.dpToPx(context, 4);
        this.cornerRadius = LocaleManager.dpToPx(context, 8);		
		
		this.imageHolder = new BitmapStore(context);
		{
	        Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setDither(false);
	        paint.setFilterBitmap(true);
	        this.imagePaint = paint;			
		}
		
		{
	        Paint p = new Paint();
	        p.setAntiAlias(true);
	        p.setDither(false);
	        p.setFilterBitmap(true);
	        p.setColor(Color.WHITE);
	        p.setStyle(Paint.Style.FILL);
	        p.setTextSize(LocaleManager.getDimenPixelSize(context, R.dimen.base_text_size));
	        this.textPaint = p;			
		}
	
	    {
	        Paint p = new Paint();
	        p.setAntiAlias(true);
	        p.setDither(false);
	        p.setFilterBitmap(true);
	        p.setColor(LocaleManager.resolveColor(context, R.color.divider));
	        p.setStyle(Paint.Style.FILL);
	        this.backgroundPaint = p;	    
	 	    
	    }

	}
	private boolean isBitmapLoaded() {
		return this.imageHolder.hasBitmap();
	}	
	
	
	
	private void refreshLayout() {
		// The 4 removed matches the 2-pixel inset on each side used by onDraw; updateViewport is
		// skipped until the view has a size.
		final int w = this.getWidth() - 4;
        final int h = this.getHeight() - 4;
        if (w > 0 && h > 0) {
        	this.updateViewport(w, h);
        }
	}	
	
	private synchronized void resetState() {
		int bmWidth = this.imageHolder.getWidth();
		int bmHeight = this.imageHolder.getHeight();
        this.scale = 1.0F;
        this.touching = false;
		this.viewRect.set(0, 0, bmWidth, bmHeight);
		this.imageRect.set(0, 0, bmWidth, bmHeight);
		// minScale depends on imageRect, so it has to be computed after imageRect is set above.
		this.minScale = this.getMinimumValueOfScale();
		this.needsRedraw = true;
	}

	private boolean onPointerUp(MotionEvent event) {
		// continue dragging with the pointer that stays down
		int index = (event.getAction() & 0xFF00) >> MotionEvent.ACTION_POINTER_ID_SHIFT == 0 ? 1 : 0;
		float x = event.getX(index);
		float y = event.getY(index);
		float scale = this.scale;
		RectF rect = this.viewRect;
		this.beginGesture(x / scale - rect.left, y / scale - rect.top, x, y);
		this.scheduleRedraw();
		return true;
	}
	
	
	
	private boolean onActionUp(MotionEvent event) {
		this.endGesture(event);
		return true;
	}
	
	
	/**
	 * The smallest zoom lets the image shrink until it fills half the view on its limiting side,
	 * held within 0.01 to 1. Example: a 1000x800 view and a 4000x2000 bitmap give 500/4000 = 0.125
	 * and 400/2000 = 0.2, so 0.125. Returns 1 until both the view and the bitmap have a size.
	 */
	private float getMinimumValueOfScale() {
        float w = this.getWidth() / 2.0F;
        float h = this.getHeight() / 2.0F;
        float bmWidth = this.imageRect.width();
        float bmHeight = this.imageRect.height();
        boolean valid = w > 0.0F && h > 0.0F && bmWidth > 0.0F && bmHeight > 0.0F;
        if (!valid) {
            return 1.0F;
        } else {
            float scaleW = w / bmWidth;
            float scaleH = h / bmHeight;
            float minScale = Math.min(scaleW, scaleH);
            return Math.min(Math.max(minScale, 0.01F), 1.0F);
        }
    }	
	
	private float getPinchDistance(MotionEvent e) {
        try {
            float deltaX = e.getX(0) - e.getX(1);
            float deltaY = e.getY(0) - e.getY(1);
            return (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);			
			
        } catch (IllegalArgumentException ex) {
            // The 0 returned here is below minPinchDistance, so callers ignore the event like a
            // too-small spread.
            ex.printStackTrace();
            return 0.0F;
        }
    }	
	
	private boolean onPinchScale(MotionEvent event) {
        float pinchDistance = this.getPinchDistance(event);
        if(pinchDistance > this.minPinchDistance) {
            // The factor is measured against the spread at pinch start, and startScale comes from
            // the last down, so zoom follows the total spread instead of compounding per event.
            float scaleFactor = pinchDistance / this.pinchDistance;
            
            // This reduces to pivot - (pivot - startPan) / factor: the gap between centre and
            // pivot shrinks as zoom grows, keeping the pivot near its screen spot. Example: pivot
            // 600, startPan 500 and factor 2 give 550.
            float targetPanX = this.startPan.x - ((this.pivotImage.x - this.startPan.x) / scaleFactor + this.startPan.x - this.pivotImage.x);
            float targetPanY = this.startPan.y - ((this.pivotImage.y - this.startPan.y) / scaleFactor + this.startPan.y - this.pivotImage.y);
            float newScale = Math.min(Math.max(this.startScale * scaleFactor, this.minScale), this.maxScale);			
            // An unchanged scale, for example one pinned at a limit, skips the pan update and the
            // redraw.
            if(newScale != this.scale) {
                this.scale = newScale;
                this.clampPan(targetPanX, targetPanY);
                this.scheduleRedraw();
            }
        }
        return true;
    }	
	
	public void recycleBitmap() {
		this.imageHolder.takeBitmap();
	}

	/**
	 * handleMessage removes any still-queued copies when the first message fires, so a burst of
	 * moves leads to one invalidate.
	 */
	public void scheduleRedraw() {
		this.redrawHandler.sendEmptyMessageDelayed(APPLY_TOUCH, 16L);
	}
	
	@Override
	public void handleMessage(WeakHandler handler, Message message) {
	    if (handler == this.redrawHandler && message.what == APPLY_TOUCH) {
	    	handler.removeMessages(message.what);
			this.invalidate();
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		WidgetFactory.onViewAttached(this);
	}	

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isBitmapLoaded()) return;
		if (needsRedraw) {
			needsRedraw = false;
			fitToScreen(false);
		}
		canvas.save();
		canvas.translate(2.0f, 2.0f); 
		final int w = getWidth() - 4; 
        final int h = getHeight() - 4;
        // Recomputed every frame so viewRect matches the current scale and pan, since pinching
        // changes only those two fields.
        updateViewport(w, h);
        canvas.save();
        canvas.scale(scale, scale, 0, 0);
        // Filtering is chosen per frame through DeviceQuirks from whether zoom is at most 2 and no
        // finger is down, then set back to true after the bitmap is drawn.
        imagePaint.setFilterBitmap(DeviceQuirks.isFilterBitmapBroken(this.scale <= 2.0F && !this.touching));			
        BitmapHelper.drawBitmapAt(canvas, this.imageHolder.getBitmap(), this.viewRect.left, this.viewRect.top, this.imagePaint, false);
        this.imagePaint.setFilterBitmap(true);
        canvas.restore();
        // Drawn after the scale is restored, so the caption is in view pixels inside the inset.
        // Its box ends bottomMargin above h, and subtracting textBounds.left and top shifts the
        // baseline so the glyph box's top-left lands at drawX, drawY.
        if (this.text != null && !this.text.isEmpty()) {
            float textWidth = this.textBounds.width();
            float textHeight = this.textBounds.height();
            float drawX = w / 2.0F - textWidth / 2.0F;
            float drawY = h - bottomMargin - textPadding - textHeight;
            this.textBackgroundRect.left = drawX - (float)textPadding;
            this.textBackgroundRect.top = drawY - (float)textPadding;
            this.textBackgroundRect.right = textWidth + drawX + (float)textPadding;
            this.textBackgroundRect.bottom = textHeight + drawY + (float)textPadding;
            canvas.drawRoundRect(this.textBackgroundRect, (float)this.cornerRadius, (float)this.cornerRadius, this.backgroundPaint);
            canvas.drawText(this.text, drawX - (float)this.textBounds.left, drawY - (float)this.textBounds.top, this.textPaint);
        }		
        canvas.restore();
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change moves minScale and the half-view extents used by clampPan, so scale and
        // pan are fitted again.
        if (changed) {
            this.minScale = this.getMinimumValueOfScale();
            this.scale = Math.min(Math.max(this.scale, this.minScale), this.maxScale);
            this.clampPan(this.panOffset.x, this.panOffset.y);
        }
    }	
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: 
				this.touching = true;
				// An unconsumed down falls through to super.onTouchEvent, and Android then usually
				// sends no further events of that gesture to this view.
				if (this.onActionDown(event)) return true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN: 
				if (this.onPointerDown(event)) return true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if (this.onPointerUp(event)) return true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (this.onActionMove(event)) return true;
				break;
			case MotionEvent.ACTION_UP:
				this.touching = false;
				if (this.onActionUp(event)) return true;
				break;
			case MotionEvent.ACTION_CANCEL: 
				this.touching = false;
				if (this.onActionCancel(event)) return true;
				break;
		}		
        return super.onTouchEvent(event);
    }	
	
	
	public synchronized void setBitmap(Bitmap bm) {		
		this.imageHolder.takeBitmap();
		this.imageHolder.setBitmap(bm);
		// postInvalidate may be called off the UI thread; the actual fit waits for onDraw through
		// the needsRedraw flag set in resetState.
		this.resetState();
		this.postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		if (this.text != null) {
			// Bounds are measured once here and reused by onDraw; null or empty text hides the
			// caption.
			this.textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
		}
	}
	
	private boolean fitToScreen(boolean forceZoom) {
        final int w = getWidth() - 4;
        final int h = getHeight() - 4;
        final int bmWidth = imageRect.width();
        final int bmHeight = imageRect.height();		
        
		if (w <= 0 || h <= 0 || bmWidth <= 0 || bmHeight <= 0) {
            scale = 1.0f;
            clampPan(imageRect.centerX(), imageRect.centerY());
            return false;
        }
		// Without forceZoom a small image is not enlarged past 1. Example: an inner area of
		// 1000x800 with a 500x400 bitmap gives 2, capped to 1; a 4000x2000 bitmap gives 0.25.
		float scaleW = w / (float)bmWidth;
        float scaleH = h / (float)bmHeight;		
		float scale = Math.min(scaleW, scaleH);
		if (!forceZoom) {
            if(scale > 1.0F) {
                scale = 1.0F;
            }
		}
		 scale = Math.min(Math.max(scale, minScale), maxScale);
		 this.scale = scale;
		 clampPan(imageRect.centerX(), imageRect.centerY());
		 return true;
	}	
	/**
	 * Limits pan so the visible window stays inside the image. On an axis where the image is
	 * smaller than the view, the image is centred. Example: width 1004 gives halfW 500, which is
	 * 250 image px at scale 2, so a 2000-wide image keeps panX within 250..1750. Returns whether
	 * the pan changed.
	 */
	private boolean clampPan(float panX, float panY) {
		
        final int w = getWidth();
        final int h = getHeight();
        float clampPanX;
        float clampPanY;
		
	    if (w > 0 && h > 0) {
	    	float halfW = (w - 4) / 2.0F;
	        float halfH = (h - 4) / 2.0F;
	        
	        float minX = this.imageRect.left + halfW / this.scale;
	        float maxX = this.imageRect.right - halfW / this.scale;
	        float minY = this.imageRect.top + halfH / this.scale;
	        float maxY = this.imageRect.bottom - halfH / this.scale;
	        clampPanX = minX >= maxX ? (float)this.imageRect.centerX() : Math.min(Math.max(panX, minX), maxX);
	        clampPanY = minY >= maxY ? (float)this.imageRect.centerY() : Math.min(Math.max(panY, minY), maxY);
	        
	    } else {
	        clampPanX = (float)this.imageRect.centerX();
	        clampPanY = (float)this.imageRect.centerY();
	    }		
		
		// Returning false tells dragBy that nothing moved, so it skips the relayout and the
		// redraw.
		if (clampPanX == this.panOffset.x && clampPanY == this.panOffset.y) {
			return false;
		}
		this.panOffset.set(clampPanX, clampPanY);
		return true;
	}
	
	private boolean onActionDown(MotionEvent event) {
		if (!isBitmapLoaded()) return false;
		float x = event.getX();
		float y = event.getY();
		float scale = this.scale;
		RectF rect = this.viewRect;
        this.beginGesture(x / scale - rect.left, y / scale - rect.top, event.getX(), event.getY());
        return true;
	}	
	
	private boolean onActionMove(MotionEvent event) {
		if (!isBitmapLoaded()) return false;	
		// Drag mode follows only the first pointer's position.
		if (touchMode == 1) {
			float x = event.getX();
			float y = event.getY();
			float scale = this.scale;
			RectF rect = this.viewRect;
			this.dragBy(x / scale - rect.left, y / scale - rect.top);
			return true;
		}
		if (touchMode == 2) {
            this.onPinchScale(event);
			return true;
		}		
		return false;
	}	
	
    private boolean onPointerDown(MotionEvent event) {
		if (!isBitmapLoaded()) return false;
        if (touchMode == 2) {
            return false;
        }
        // Measured only when no pinch is active; below minPinchDistance the mode stays a drag, yet
        // the event is still consumed.
        this.pinchDistance = this.getPinchDistance(event);
        if(this.pinchDistance > this.minPinchDistance) {
            this.computeMidPoint(this.midPoint, event);
            // The midpoint is mapped to image coordinates the same way as single touches, and the
            // start pan is kept so onPinchScale computes targets from a fixed origin.
            this.pivotImage.x = this.midPoint.x / this.scale - this.viewRect.left;
            this.pivotImage.y = this.midPoint.y / this.scale - this.viewRect.top;
            this.startPan.set(this.panOffset.x, this.panOffset.y);
            this.touchMode = 2;
        }
        return true;
    }	
	
	private void updateViewport(int width, int height) {
        // viewWidth is the inner width in image pixels at this scale, and placing the origin at
        // half of it minus panOffset puts panOffset at the centre. Example: width 1000 at scale 2
        // gives 500, half is 250, so pan 800 gives left -550. The rect is built in a scratch
        // object and copied only when it differs.
        this.viewWidth = (float)width / this.scale;
        this.viewHeight = (float)height / this.scale;
        RectF rect = this.viewRectScratch;
        rect.left = this.viewWidth / 2.0F - this.panOffset.x;
        rect.top = this.viewHeight / 2.0F - this.panOffset.y;
        rect.right = rect.left + (float)this.imageRect.width();
        rect.bottom = rect.top + (float)this.imageRect.height();
        if(rect.left != this.viewRect.left
            || rect.top != this.viewRect.top
            || rect.right != this.viewRect.right
            || rect.bottom != this.viewRect.bottom) {
            this.viewRect.set(rect);
        }
    }	
	private boolean onActionCancel(MotionEvent event) {
		this.endGesture(event);
		return true;
	}
	private void beginGesture(float ix, float iy, float vx, float vy) {
		this.touchStart.set(ix, iy);
		this.touchEnd.set(vx, vy);
		this.lastDragPoint.set(this.touchStart);
		// Captured on each down and pointer-up; this is the baseline that onPinchScale multiplies.
		this.startScale = this.scale;
		this.startPan.set(this.panOffset.x, this.panOffset.y);
		this.touchMode = 1;
	}
	private void computeMidPoint(PointF out, MotionEvent e) {
        out.set((e.getX(0) + e.getX(1)) / 2.0F, (e.getY(0) + e.getY(1)) / 2.0F);
    }
	private boolean dragBy(float startX, float startY) {
		// Gap between the grabbed point and the image point now under the finger. refreshLayout
		// rebuilds viewRect at once, so the next move is measured against the shifted image.
		// Example at scale 2: a 10 px move right raises the image x by 5, pan drops by 5 and the
		// image follows 10 screen px.
		float X = this.touchStart.x - startX;
		float Y = this.touchStart.y - startY;
		boolean isScrolled = this.clampPan(this.panOffset.x + X, this.panOffset.y + Y);
		if (isScrolled) {
			this.refreshLayout();
			this.scheduleRedraw();
		}
		return true;
	}
	private boolean endGesture(MotionEvent event) {
		// Shared by up and cancel; the redraw lets filtering switch back now that touching is
		// false.
		touchMode = 0;
		scheduleRedraw();
		return true;
	}
	
}
