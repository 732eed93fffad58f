/*
 * Holds the ordered layer list of an editor canvas, where index 0 is drawn first and the last
 * entry on top, and routes touches either to one selected layer or to the inner SelectionBox when
 * several are selected. Edits push snapshots onto a bounded undo stack through buildGuides. Undo
 * and redo take two calls: stepHistory queues the target entry's layers, then restoreHistory swaps
 * them into the live list. Loading parses "[type]" sections of key=value lines into pendingLayers,
 * which commitPending later moves onto the canvas. Saving writes the same text as layers.ini into
 * a zip alongside images managed by the AssetEmbedder.
 */
package app.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import app.info.AppInfo;
import core.zip.ArchiveWriter;
import app.exception.ErrnoException2;
import app.exception.OutOfMemoryException;
import app.info.Logger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lib.io.LIoUtil;

public class LayerCanvas extends SnapGuides {
	/**
	 * Callbacks to the host; onHistoryChanged receives the undo and redo counts from historyCount,
	 * onSizeChanged is fired only by restoreHistory, and onLoaded only by commitPending after a
	 * loadFromFile.
	 */
	public static interface LayerListener {
		void onBegin();
		void onModified();
		void onEnd();
		void onLoaded();
		void onHistoryChanged(int undoCount, int redoCount);
		void onSizeChanged(int width, int height);
	}
	/**
	 * Touch states: NONE is idle, TOUCHED means touchedLayer is being dragged, SELBOX means the
	 * multi-selection box is being dragged; handleTouchDown sets them and handleTouchUp returns to
	 * NONE.
	 */
	private final static int TOUCHMODE_NONE=0;
	private final static int TOUCHMODE_TOUCHED=1;
	private final static int TOUCHMODE_SELBOX=2;
	
	private EditableItem.EditListener callback;
	private FileNameTokens resources;

	private int width,height;
	private String label="",options="";
	/**
	 * Passed to ShapeLibrary.createShape when "shape" sections are loaded.
	 */
	private AttributeMap layerListener;
	/**
	 * The same list object is handed to SelectionBox in the constructor, so this field must keep
	 * this instance rather than being reassigned.
	 */
	private ArrayList<EditableItem> layers=new ArrayList<>();
	private LayerListener listener;
	private LayerListAdapter adapter=new LayerListAdapter(this);
	private SelectionBox selectionBox;
	/**
	 * Stays true unless setOptions finds the token "NoSimultaneousSelectMove"; it picks which of
	 * the two hit-test strategies handleTouchDown uses.
	 */
	private boolean simultaneousSelect=true;
	
	private int touchState=TOUCHMODE_NONE;
	private EditableItem touchedLayer=null;
	
	private AssetEmbedder storage;
	
	/**
	 * One undo step: the canvas size plus the layer objects themselves (the list is new, the
	 * layers are not copied), each of which was given captureState(stamp) and is later rolled back
	 * with restoreState(stamp).
	 */
	private static class HistoryEntry {
		public int stamp;
		public int savedWidth,savedHeight;
		public ArrayList<EditableItem> savedLayers;
	}

	/**
	 * Wraps modulo MAX_HISTORIES, so after stamp 10 the next stamp is 0, matching the eleven-entry
	 * cap on undoStack.
	 */
	private int historyStamp=0;
	/**
	 * Set true only when stepHistory has found an entry to apply; restoreHistory does nothing
	 * while it is false.
	 */
	private boolean restoring=false;
	private final static int MAX_HISTORIES=11;
	private final ArrayList<HistoryEntry> undoStack=new ArrayList<>(MAX_HISTORIES);
	private final ArrayList<HistoryEntry> redoStack=new ArrayList<>(MAX_HISTORIES);

    /**
     * restoreLayers is filled by stepHistory in the target entry's order; tempLayers is scratch
     * for restoreHistory to hold layers that drop out of the list.
     */
    private final ArrayList<EditableItem> restoreLayers=new ArrayList<>();
    private final ArrayList<EditableItem> tempLayers=new ArrayList<>();
    private int restoredWidth,restoredHeight;
	
	public LayerCanvas(Context context) {
		super(context);
		// SelectionBox shares the live layers list, so it always sees the current selection
		// without being told of additions or removals.
		selectionBox=new SelectionBox(context,layers);
		storage=new AssetEmbedder();
	}
	
	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}
	
	public void setCallback(EditableItem.EditListener callback) {
		this.callback=callback;
	}
	
	public void setSize(int width,int height) {
		this.width=width;
		this.height=height;
	}
	/**
	 * Pushes the raw string to every layer as tags, then scans the comma-separated tokens; a null
	 * string leaves simultaneous selection on, and getOptions reports it as "".
	 */
	public void setOptions(String options) {
		this.options=options;
		for (EditableItem h:layers) {
			h.setTags(this.options);
		}
		simultaneousSelect=true;
		if (options==null) return;
		String[] ss=options.split(",");
		for (int i=0;i<ss.length;i++) {
			if (ss[i].equals("NoSimultaneousSelectMove")) {
				simultaneousSelect=false;
			}
		}
	}
	/**
	 * Despite its name, pushes a history snapshot: the oldest entries are dropped while more than
	 * ten remain, so the stack holds at most eleven after the add. Each layer captures its state
	 * under the current stamp and is listed in order, redo history is discarded, and the listener
	 * gets the new counts.
	 */
	public void buildGuides() {
		HistoryEntry entry;
		while (undoStack.size()>MAX_HISTORIES-1) {
			undoStack.remove(0);
		}
		entry=new HistoryEntry();
		entry.stamp=historyStamp;
		entry.savedWidth=width;
		entry.savedHeight=height;
		entry.savedLayers=new ArrayList<>(layers.size());
		for (EditableItem h:layers) {
			h.captureState(historyStamp);
			entry.savedLayers.add(h);
		}
		undoStack.add(entry);
		redoStack.clear();
		// Example: stamp 10 becomes (10+1)%11 = 0.
		historyStamp=(historyStamp+1)%(MAX_HISTORIES+0);
		LayerListener ll;
		ll=listener;
		if(ll!=null) {
			ll.onHistoryChanged(historyCount(true),historyCount(false));
		}
	}
	
	public void selectAll(boolean updateList) {
		for (EditableItem h:layers) {
			h.setSelected(true);
		}
		selectionBox.markDirty();
		if (updateList) {
			notifyAdapter();
		}
	}
	/**
	 * True when at least one selected layer is a GroupLayer.
	 */
	public boolean hasGroupLayer() {
		int num=0;
		for (EditableItem h:layers) {
			if (h.isSelected() && (h instanceof GroupLayer)) ++num;
		}
		return num>=1;
	}
	
	/**
	 * Resets history and its stamp, calls clearExtras on every layer, empties the list, then
	 * clears the embedded assets and both shared caches.
	 */
	public void clearAll() {
		historyStamp=0;
		undoStack.clear();
		redoStack.clear();
		restoreLayers.clear();

		for (EditableItem h:layers) {
			h.clearExtras();
		}
		layers.clear();
		selectionBox.markDirty();
		notifyAdapter();

		storage.clearEmbedded();
		BitmapCache.getInstance().recycleAll();
		PreviewCache.getInstance().release();
	}
	

	/**
	 * Second half of undo and redo; call only after stepHistory. The live list is rebuilt from
	 * restoreLayers in saved order, and layers that drop out are collected in tempLayers so they
	 * can be released.
	 */
	public synchronized void restoreHistory() {
		if (!restoring) {
			return;
		}
		tempLayers.addAll(layers);
		layers.clear();
		for(EditableItem h:restoreLayers) {
			layers.add(h);
			tempLayers.remove(h);
		}
		restoreLayers.clear();
		// Children of restored groups are no longer in the list but still belong to a group, so
		// they are gathered here and left unreleased below.
		ArrayList<EditableItem> members=new ArrayList<>();
		for(EditableItem h:layers) {
			if (h instanceof GroupLayer) {
				GroupLayer g=(GroupLayer)h;
				members.addAll(g.layoutChildren(false));
			}
		}
		for(EditableItem h:tempLayers) {
			if (members.contains(h)) continue;
			if (h instanceof GroupLayer) {
				GroupLayer g=(GroupLayer)h;
				ArrayList<EditableItem> childs=g.layoutChildren(false);
				// A dropped group whose first child is back at the top level shares its children
				// with the restored list, so it is skipped rather than given clearExtras.
				if (childs.size()>0 && layers.contains(childs.get(0))) {
					continue;
				}
			}
			h.clearExtras();
		}
		tempLayers.clear();
		selectionBox.markDirty();
		notifyAdapter();
		notifyModified();

		// The saved canvas size is applied inside the listener check; each layer gets the new size
		// before onSizeChanged and a second onModified.
		if (listener!=null) {
			listener.onHistoryChanged(historyCount(true),historyCount(false));
			if (restoredWidth!=width || restoredHeight!=height) {
				width=restoredWidth;
				height=restoredHeight;
				for(EditableItem h:layers) {
					h.setCanvasSize(width,height);
				}
				listener.onSizeChanged(width,height);
				notifyModified();
			}
		}										
	}
	/**
	 * Walks from the top down so removing index i never shifts an index not yet visited. Each
	 * removed layer is stamped with the same stamp the following buildGuides uses for the new
	 * entry.
	 */
	public void deleteSelected() {
		EditableItem h;
		for (int i=layers.size()-1;i>=0;--i) {
			h=layers.get(i);
			if (h.isSelected()) {
				layers.remove(i);
				h.clearExtras();
				stampLayer(h);
			}
		}
		buildGuides();
		selectionBox.markDirty();
		notifyAdapter();
	}
	
	/**
	 * pendingLayers is filled by loadFromText and drained by commitPending; pendingLoad is set
	 * true by loadFromFile and false by loadFromUri, and decides whether commitPending fires
	 * onLoaded.
	 */
	private ArrayList<EditableItem> pendingLayers=new ArrayList<>();
	private boolean pendingLoad=false;

	/**
	 * Appends loaded layers on top of the existing ones and pushes a history entry; onLoaded still
	 * fires when the load produced no layers, as long as pendingLoad was set.
	 */
	public synchronized boolean commitPending() {
		boolean loaded;
		if (pendingLayers.size()>0) {
			layers.addAll(pendingLayers);
			pendingLayers.clear();

			buildGuides();	
			selectionBox.markDirty();
			notifyAdapter();
			loaded=true;
		} else {
			loaded=false;
		}
		if (pendingLoad) {
			if (listener!=null) listener.onLoaded();
			pendingLoad=false;
		}
		return loaded;
	}

	public String getLabel() {
		return label;
	}
	public LayerListAdapter getAdapter() {
		return adapter;
	}
	public ArrayList<EditableItem> getLayers() {
		return layers;
	}
	public String getOptions() {
		return options==null ? "" : options;
	}
	/**
	 * Returns the selected layer only when exactly one is selected; null for none or for two or
	 * more.
	 */
	public EditableItem getSingleSelected() {
		int num=0;
		EditableItem selectedLayer=null;
		for(EditableItem h:layers) {
			if (h.isSelected()) {
				selectedLayer=h;
				++num;
			}
		}
		if (num>1) selectedLayer=null;
		return selectedLayer;
	}
	public int countSelected() {
		int selectedCount=0;
		for(EditableItem h:layers) {
			if (h.isSelected()) {
				++selectedCount;
			}
		}
		return selectedCount;
	}
	/**
	 * Scans from the top so the highest selected index is found first; -1 when nothing is
	 * selected.
	 */
	public int lastSelectedIndex() {
		int idx=-1;
		for (int i=layers.size()-1;i>=0;--i) {
			if (layers.get(i).isSelected()) {
				idx=i;
				break;
			}
		}
		return idx;
	}
	/**
	 * False only when the sole layer is a visible, non-movable BitmapShape. Example: [fixed photo]
	 * gives false, [fixed photo, text] gives true, and an empty list gives true.
	 */
	public boolean isFirstMovable() {
		int L=layers.size();
		if (L<=0) return true;
		EditableItem h=layers.get(0);
		if (!(h instanceof BitmapShape)) return true;
		BitmapShape b=(BitmapShape)h;
		if (b.isVisible() && !b.isMovable()) {
			return L>1;
		} else {
			return true;
		}
	}
	public void notifyModified() {
		// The field is read once into a local, so the null check and the call use the same
		// reference.
		LayerListener ll;
		ll=listener;
		if (ll!=null) ll.onModified();
	}
	public void notifyBegin() {
		LayerListener ll;
		ll=listener;
		if (ll!=null) ll.onBegin();
	}
	public void notifyEnd() {
		LayerListener ll;
		ll=listener;
		if (ll!=null) ll.onEnd();
	}
	/**
	 * Ends the drag of the last touched layer; neither touchedLayer nor touchState is cleared
	 * here.
	 */
	public void resetTouched() {
		if (touchedLayer!=null) {
			touchedLayer.finishDrag();
		}	
	}
	public int layerCount() {
		return layers.size();
	}

	/**
	 * Walks from the top down so the children inserted at index i do not disturb indices still to
	 * be visited. Each selected group is stamped and removed, and its children are inserted
	 * selected at its index.
	 */
	public void ungroupSelected() {
		ArrayList<EditableItem> members;
		EditableItem h;
		for (int i=layers.size()-1;i>=0;--i) {
			h=layers.get(i);
			if (!h.isSelected()) continue;
			if (h instanceof GroupLayer) {
				GroupLayer g=(GroupLayer)h;
				members=g.layoutChildren(true);
				layers.remove(i);
				stampLayer(h);
				// Inserting from the last child to the first at the same index keeps their order.
				// Example: children [a,b] at index 2 become a at 2 and b at 3.
				for (int j=members.size()-1;j>=0;--j) {
					h=members.get(j);
					h.setSelected(true);
					layers.add(i,h);
				}
			}
		}
		buildGuides();
		selectionBox.markDirty();
		notifyAdapter();
	}
	public void setLayerListener(AttributeMap listener) {
		this.layerListener=listener;
	}
	
	/**
	 * Keeps content centred by shifting every layer by half the size change. Example: 100x100 to
	 * 200x150 shifts by (50,25); integer division truncates, so a difference of 1 shifts by 0. It
	 * pushes history but does not call onSizeChanged.
	 */
	public void resizeCanvas(int w,int h) {
		int xofs=(w-width)/2,yofs=(h-height)/2;
		width=w;
		height=h;
		for(EditableItem x:layers) {
			x.setCanvasSize(width,height);
			x.offsetBy(xofs,yofs);
		}
		buildGuides();
		selectionBox.markDirty();
		notifyModified();
	}
	public void toggleLayer(EditableItem x,boolean updateList) {
		if (x!=null) {
			x.setSelected(!x.isSelected());
			selectionBox.markDirty();
			if (updateList) {
				notifyAdapter();
			}
		}
	}
	/**
	 * Requires the selected layers to form one contiguous run of at least two with no BitmapShape
	 * in it. Example: selected indices 1,2,3 pass, while 1 and 3 with 2 unselected fail.
	 */
	public boolean isGroupable() {
		int L=layers.size(),start,end;
		EditableItem h;
		for (start=0;start<L;++start) {
			h=layers.get(start);
			if (h.isSelected()) break;
		}
		if (start>=L) return false;
		for (end=L-1;end>start;--end) {
			h=layers.get(end);
			if (h.isSelected()) break;
		}
		if (start==end) return false;
		for (int i=start+1;i<end;++i) {
			h=layers.get(i);
			if (!h.isSelected()) {
				return false;
			}
		}
		for (int i=start;i<=end;++i) {
			h=layers.get(i);
			if (h instanceof BitmapShape) {
				//background layer is not allowed to group
				return false;
			}
		}
		return true;
	}

	public void setLabel(String label) {
		this.label=label!=null ? label : "";
		for (EditableItem h:layers) {
			h.setLabel(this.label);
		}
	}
	/**
	 * The top undo entry is the current state, so undo steps are entries minus one. Example: three
	 * entries allow two undos; every redo entry counts.
	 */
	public int historyCount(boolean undo) {
		int sz;
		if (undo) {
			sz=undoStack.size()-1;
			if (sz<0) sz=0;
		} else {
			sz=redoStack.size()-0;
		}
		return sz;
	}

	/**
	 * The undo target is the entry below the top, and the redo target is the front of redoStack;
	 * the step is allowed when any layer in it can restore that entry's stamp.
	 */
	public boolean canStep(boolean undo) {
		HistoryEntry stack;
		if (undo) {
			if (undoStack.size()<=1) return false;
			stack=undoStack.get(undoStack.size()-2);
			for(EditableItem h:stack.savedLayers) {
				if (h.canRestore(stack.stamp)) return true; 
			}
			return false;
		} else {
			if (redoStack.size()<=0) return false;
			stack=redoStack.get(0);
			for(EditableItem h:stack.savedLayers) {
				if (h.canRestore(stack.stamp)) return true; 
			}
			return false;
		}
	}

	/**
	 * Ignores null; otherwise records the layer's state under the current stamp.
	 */
	public void stampLayer(EditableItem x) {
		if (x!=null) x.captureState(historyStamp);
	}

	/**
	 * Produces the layers.ini text without a zip, using level 4, and returns null when no layer
	 * was written. Image refs are cleared before and reset after, so storage state stays as it was
	 * before the call.
	 */
	public byte[] toBytes(Context ctx)  throws ErrnoException2 {
		StringBuilder out;
		byte[] identifiedZip=null;
		try {
			storage.clearImageRefs();
			out=new StringBuilder();
			if(writeAll(ctx,false,out,4)>0) {
				identifiedZip=out.toString().getBytes("UTF-8");
			}
			storage.resetImageRefs();
			return identifiedZip;
		} catch(Exception ex) {
			throw new ErrnoException2(ex);
		} catch(OutOfMemoryError ex) {
			throw new OutOfMemoryException(ex);
		}
	}

	public void setResources(FileNameTokens resources) {
		this.resources=resources;
	}
	
	/**
	 * Adds the bitmap as a base layer covering the full canvas, appended on top of the existing
	 * layers, and pushes history.
	 */
	public void addPhoto(Context ctx,Bitmap bitmap) {
		EditableItem h;
		BitmapShape photo=new BitmapShape(ctx);
		photo.setBitmap(bitmap);
		photo.setBaseLayer(true);
		photo.setHost(this);
		photo.setLabel(label);
		photo.setTags(options);
		photo.setCanvasSize(width,height);
		photo.setBounds(0,0,width,height);
		h=photo;
		layers.add(h);
		buildGuides();
		selectionBox.markDirty();
		notifyAdapter();
	}

	/**
	 * First half of undo and redo; restoreHistory must follow. restoredWidth and restoredHeight
	 * default to the current size, so restoreHistory sees a size change only when the entry
	 * differs. Early returns leave restoring false, so the follow-up call is a no-op.
	 */
	public synchronized void stepHistory(boolean undo) {
		HistoryEntry stack;
		restoring=false;
		restoredWidth=width;
		restoredHeight=height;
		restoreLayers.clear();
		if (undo) {
			if (undoStack.size()<=1) return;
			// Example: undoStack [e0,e1,e2] has size 3; e2 moves to the front of redoStack and the
			// target is e1 at index 3-2.
			int index=undoStack.size();
			redoStack.add(0,undoStack.remove(index-1));
			stack=undoStack.get(index-2);
			if (stack.savedWidth!=width || stack.savedHeight!=height) {
				restoredWidth=stack.savedWidth;
				restoredHeight=stack.savedHeight;
			}
			for(EditableItem h:stack.savedLayers) {
				h.restoreState(stack.stamp);
				restoreLayers.add(h);
			}
			// Continues numbering just past the restored entry, so the next buildGuides uses the
			// stamp that follows it.
			historyStamp=(1+stack.stamp)%(MAX_HISTORIES+0);
		} else {
			if (redoStack.size()<=0) return;
			stack=redoStack.remove(0);
			if (stack.savedWidth!=width || stack.savedHeight!=height) {
				restoredWidth=stack.savedWidth;
				restoredHeight=stack.savedHeight;
			}
			for(EditableItem h:stack.savedLayers) {
				h.restoreState(stack.stamp);
				restoreLayers.add(h);
			}
			// Redo moves the entry back onto undoStack, where it becomes the top and so the
			// current state.
			undoStack.add(stack);
			historyStamp=(1+stack.stamp)%(MAX_HISTORIES+0);
		}
		restoring=true;
	}
	/**
	 * Shrinks only, never enlarges, using the smaller ratio so both sides fit, then centres the
	 * layer on dstSize. Example: content 400x200 into 200x200 gives min(0.5,1)=0.5, so 200x100.
	 */
	public void fitLayer(EditableItem h,Rect dstSize) {
		//center base
		float cw=h.getContentWidth();
		float ch=h.getContentHeight();
		float dw=dstSize.width();
		float dh=dstSize.height();
		if (cw>dw || ch>dh) {
			float resize=Math.min(dw/cw,dh/ch);
			h.scaleBounds(resize);			
		}
		h.offsetBy(dstSize.centerX()-h.getCenterX(),dstSize.centerY()-h.getCenterY());
	}
	/**
	 * Removes selected layers from the top down. align_to ends at the lowest selected index, where
	 * the new group is inserted and laid out in dstSize. Example: selection at 1 and 3 collects
	 * [3,1], reversed to [1,3], and the group goes at index 1.
	 */
	public void groupSelected(Context ctx,Rect dstSize) {
		ArrayList<EditableItem> toGroup=new ArrayList<>();
		int align_to=0;
		EditableItem h;
		for (int i=layers.size()-1;i>=0;--i) {
			h=layers.get(i);
			if (h.isSelected()) {
				layers.remove(i);
				h.setSelected(false);
				toGroup.add(h);
				align_to=i;
			}
		}
		Collections.reverse(toGroup);
		if (toGroup.size()<=1) return;

		GroupLayer group=new GroupLayer(ctx);
		group.setChildren(toGroup,true);
		addLayer(align_to,group,false,dstSize);
		selectOnly(group,true);
		buildGuides();
		selectionBox.markDirty();
		notifyAdapter();
	}
	
	public void attachContext(Context context) {
		storage.prepareEmbedDir(context);
	}
	
	/**
	 * Passing null deselects every layer.
	 */
	public void selectOnly(EditableItem x,boolean updateList) {
		for (EditableItem h:layers) {
			if (h!=x && h.isSelected()) {
				h.setSelected(false);
			}
		}
		if (x!=null) x.setSelected(true);
		selectionBox.markDirty();
		if (updateList) {
			notifyAdapter();
		}
	}
	public void setListener(LayerListener listener) {
		this.listener=listener;
	}
	/**
	 * Compares the layer against the stamp of the top undo entry and pushes a new entry only when
	 * hasFlagState reports a change; with an empty stack nothing is pushed.
	 */
	public void pushIfChanged(EditableItem x) {
		if (x==null) return;
		if (undoStack.size()<1) return;
		HistoryEntry entry=undoStack.get(undoStack.size()-1);
		int t0=entry.stamp;
		boolean changed=x.hasFlagState(t0);
		if (changed) {
			buildGuides();
		}
	}
	/**
	 * Counts layers of the six types writeLayer can serialize; with selected true, only selected
	 * layers count.
	 */
	public int countVisibleTypes(boolean selected) {
		int num=0;
		for (EditableItem h:layers) {
			if (selected && !h.isSelected()) continue;
			if (h instanceof TextElement
					|| h instanceof ImageItem
					|| h instanceof ShapeLayer
					|| h instanceof StringStackLayer
					|| h instanceof OutlineLayer
					|| h instanceof GroupLayer) {
				++num;
			}
		}
		return num;
	}
	
	/**
	 * Reset to 1 by writeAll, so 0 never names an object and can mean "no group".
	 */
	private int nextObjectId=0;
	
	/**
	 * Writes one section: a blank line, "[type]", objectId, groupId when nested, then the layer's
	 * parameters. A group is followed by its children, recursively, each carrying the group's id.
	 * Example: "[group] objectId=1 ..." then "[text] objectId=2 groupId=1 ...". Unknown types
	 * write nothing and return false.
	 */
	private boolean writeLayer(Context ctx,EditableItem item,int groupId,StringBuilder out,long zipLevel) {
		String type;
		
		if (item instanceof TextElement) {
			type="text";
		} else if (item instanceof ImageItem) {
			type="bitmap";
		} else if (item instanceof ShapeLayer) {
			type="shape";
		} else if (item instanceof StringStackLayer) {
			type="emoji";
		} else if (item instanceof OutlineLayer) {
			type="mask";
		} else if (item instanceof GroupLayer) {
			type="group";
		} else {
			return false;
		}
		int selfId=nextObjectId++;
		out.append('\n');
		out.append('[');
		out.append(type);
		out.append(']');
		out.append('\n');
		out.append("objectId=");
		out.append(selfId);
		out.append('\n');
		if (groupId>0) {
			out.append("groupId=");
			out.append(groupId);
			out.append('\n');
		}
		ParamStore param;
		param=item.createState();
		// Storage sees the item and its param before they are serialized.
		storage.encodeAssets(item,param,zipLevel);
		param.serializeTo(out);
		out.append('\n');
		
		if (type.equals("group")) {
			GroupLayer group=(GroupLayer)item;
			ArrayList<EditableItem> childs=group.layoutChildren(false);
			for (EditableItem h:childs) {
				writeLayer(ctx,h,selfId,out,zipLevel);
			}
		}
		return true;
	}
	
	/**
	 * A single-layer drag ends with finishDragAt and pushes history only if the layer reports a
	 * change. A box drag pushes history when applyHandleMask applied something, and returns true
	 * either way.
	 */
	public boolean handleTouchUp(float scale,float x,float y) {
		boolean retval=false;
		reset();
		if (touchState==TOUCHMODE_TOUCHED) {
			touchState=TOUCHMODE_NONE;
			if (touchedLayer!=null) {
				retval=touchedLayer.finishDragAt(scale,x,y);
				pushIfChanged(touchedLayer);
			}
		} else if (touchState==TOUCHMODE_SELBOX) {
			touchState=TOUCHMODE_NONE;
			if (selectionBox.applyHandleMask()) {
				buildGuides();
			}			
			retval=true;
		}
		return retval;		
	}
	
	/**
	 * Writes the header (version=1, width, height), then each top-level layer; children are
	 * written by writeLayer. Despite the flag's name, visibleOnly keeps only selected layers.
	 * Returns the top-level count, children excluded.
	 */
	private int writeAll(Context ctx,boolean visibleOnly,StringBuilder out,long zipLevel) {
		
		out.append("version=");
		out.append(1);
		out.append("\nwidth=");
		out.append(width);
		out.append("\nheight=");
		out.append(height);
		out.append('\n');
		
		nextObjectId=1;
		int savedNum=0;
		for (EditableItem h:layers) {
			if (visibleOnly && !h.isSelected()) continue;
			if(writeLayer(ctx, h, 0, out, zipLevel)) {
				++savedNum;
			}
		}
		return savedNum;
	}
	
	/**
	 * Builds a zip holding layers.ini followed by the images flushed by storage, and returns the
	 * number of top-level layers written. ErrnoException2 passes through, OutOfMemoryError becomes
	 * OutOfMemoryException and other failures are wrapped. The zip is always closed in finally,
	 * where a close error is only printed.
	 */
	public int saveTo(Context ctx,boolean visibleOnly,OutputStream out,long zipLevel,ArrayList<String> flags) throws ErrnoException2 {

		long t0=System.currentTimeMillis(); 
		Date now=new Date();
        ArchiveWriter zipOut=null;
		try {
			int savedNum=0;
			zipOut=new ArchiveWriter(out);
			zipOut.setComment(AppInfo.getAppTitle()+" - Project File(Layers) version 1","UTF-8");
			storage.clearImageRefs();
			StringBuilder buf;
			buf=new StringBuilder();
			savedNum=writeAll(ctx,visibleOnly,buf,zipLevel);
			byte[] ini=buf.toString().getBytes("UTF-8");
			zipOut.putEntry(new ByteArrayInputStream(ini),"layers.ini",now,-1);
			storage.flushImages(ctx,now,zipOut,flags);
			long t1=System.currentTimeMillis();
			Logger.debug(this,"elapsed time="+(t1-t0)+"ms");
			return savedNum;
		} catch(ErrnoException2 ex) {
			throw ex;
		} catch(OutOfMemoryError ex) {
			throw new OutOfMemoryException(ex);
		} catch(Exception ex) {
			throw new ErrnoException2(ex);
		} finally {
		    if (zipOut!=null) {
		        try {
                    zipOut.close();
                } catch (IOException e) {
		            e.printStackTrace();
                }
            }
        }
		
	}

	/**
	 * Maps a section type to a new layer; "shape" is built by ShapeLibrary from the shapeType
	 * parameter. Unknown types return null, and the caller then drops the section. Text sections
	 * read resources, so setResources must have been called before one is loaded.
	 */
	private EditableItem createLayer(Context ctx,String type,ParamStore param,String zipPath) {
		boolean applyTextParam=false;
		EditableItem h=null;
		if ("text".equals(type)) {
			h=new TextElement(ctx);
			TextElement.putTextMap(param,resources.getValues());
			applyTextParam=true;
		} else if ("bitmap".equals(type)) {
			h=new ImageItem(ctx);
			
		} else if("shape".equals(type)) {
			ShapeLibrary lib=ShapeLibrary.getInstance(ctx);
			h=lib.createShape(ctx,param.getString("shapeType",""),layerListener,true);
			
		} else if ("emoji".equals(type)) {
			h=new StringStackLayer(ctx);
			
		} else if ("mask".equals(type)) {
			h=new OutlineLayer(ctx);
			
		} else if ("group".equals(type)) {
			h=new GroupLayer(ctx);
		}
		if (h!=null) {
			storage.decodeAssets(ctx,h,param,zipPath);
			h.applyProperties(param);
			if (applyTextParam) {
				h.onBeforeDraw();
			}
		}
		return h;
	}
	
	/**
	 * Calls clearExtras on each layer and empties the given list.
	 */
	private void releaseAll(ArrayList<EditableItem> safeLayers) {
		ArrayList<EditableItem> temp=safeLayers;
		for (EditableItem h:temp) {
			h.clearExtras();
		}
		temp.clear();		
	}

    /**
     * Parses line by line; each "[" line closes the section before it. The first section holds the
     * header pairs, where a version above 1 is rejected and a missing version reads as 0 and is
     * accepted. Later sections become layers only if at least one pair parsed.
     */
    private int loadFromText(Context ctx,String file,String zipPath) throws ErrnoException2 {
		int version=1;

		pendingLayers.clear();
		String[] ss=file.split("\n");
		
		int L=ss.length;
		
		// split("\n") on a string of only newlines yields zero elements, which is rejected here.
		if (L<=0) {
			throw new ErrnoException2("Invalid file");
		}
		// Deselects the current layers so that, after commitPending, only the loaded layers are
		// selected.
		selectOnly(null,false);
		{
			ArrayList<EditableItem> loadedLayers=new ArrayList<>();
			ArrayList<EditableItem> addLayers=new ArrayList<>();
			ArrayList<Integer> orderIds=new ArrayList<>();
			ArrayList<Integer> groupIds=new ArrayList<>();
			ParamStore holder=new ParamStore();
			String type=null;
	
			int validPairs=0;
			for (int i=0;i<L;i++) {
				String line=ss[i].trim();
				if (line.isEmpty()) continue;
				if (line.startsWith("[")) {
					if (type==null) {
						//header process
						version=holder.getInt("version",0);
						Logger.debug(this,"version: "+version);
						if (version>1) {
							releaseAll(loadedLayers);
							Logger.error(this,"non-supported version");
							throw new ErrnoException2("Non-supported version");
						}
						
					} else {
						if (validPairs<=0) {
							// ignore if no pairs
						} else {							
							// objectId and groupId are removed so only layer properties reach
							// createLayer.
							int objectId=holder.getInt("objectId", 0);
							int groupId=holder.getInt("groupId", 0);
							holder.remove("objectId");
							holder.remove("groupId");
							EditableItem h=null;
							try {
								h=createLayer(ctx,type,holder,zipPath);
							} catch(ErrnoException2 ex) {
								releaseAll(loadedLayers);
								throw ex;
							}
							if (h!=null) {
								loadedLayers.add(h);
								addLayers.add(h);
								orderIds.add(objectId);
								groupIds.add(groupId);
							}
							holder.clear();
							validPairs=0;
						}
					}
					// Takes the text between "[" and "]"; "[text" with no bracket yields "text",
					// while "[]" leaves "]", which createLayer does not recognise.
					type=line.substring(1);
					int idx_tail=type.indexOf(']');
					if (idx_tail>0) {
						type=type.substring(0,idx_tail);
					}
					
				} else {
					boolean added=holder.parseEntry(line);
					if (added) {
						++validPairs;
					}
				}
			}
			// Flushes the last section the same way, since no following "[" line closes it.
			if (type==null) {
				//header process
				version=holder.getInt("version",0);
				Logger.debug(this,"version: "+version);
				if (version>1) {
					releaseAll(loadedLayers);
					Logger.error(this,"non-supported version");
					throw new ErrnoException2("Non-supported version");
				}				
			} else {
				if (validPairs<=0) {
					// ignore if no pairs
				} else {
					int objectId=holder.getInt("objectId", 0);
					int groupId=holder.getInt("groupId", 0);
					holder.remove("objectId");
					holder.remove("groupId");
					EditableItem h=null;
					try {
						h=createLayer(ctx,type,holder,zipPath);
					} catch(ErrnoException2 ex) {
						releaseAll(loadedLayers);
						throw ex;
					}
					if (h!=null) {
						loadedLayers.add(h);
						addLayers.add(h);
						orderIds.add(objectId);
						groupIds.add(groupId);
					}
					holder.clear();
				}
			}
			final int countLayers=loadedLayers.size();
			for(int i=0;i<countLayers;++i) {
				EditableItem h=loadedLayers.get(i);
				h.setEditListener(callback);
				h.setHost(this);
				h.setLabel(label);
				h.setTags(options);
				h.setCanvasSize(width,height);
				if (h instanceof GroupLayer) {
					// orderIds holds each layer's own objectId, so this is the id that children
					// list as their groupId.
					int groupId=orderIds.get(i);
					if (groupId>0) {
						int idx;
						ArrayList<EditableItem> members=new ArrayList<>();
						// Only later entries are scanned, matching writeLayer, which writes
						// children after their group; a nested group is attached to its parent in
						// the same way.
						for (idx=i+1;idx<countLayers;++idx) {
							if (groupIds.get(idx)==groupId) {
								members.add(loadedLayers.get(idx));
								addLayers.set(idx,null);
							}
						}
						GroupLayer gl=(GroupLayer)h;
						gl.setChildren(members,false);
					}
				}
			}
			// Unclaimed layers with groupId 0 become pending and selected; those with a groupId no
			// group claimed are released.
			for (int i=0;i<countLayers;++i) {
				EditableItem h=addLayers.get(i);
				if (h==null) continue;
				if (groupIds.get(i)>0) {
					//grouped
					h.clearExtras();
				} else {
					pendingLayers.add(h);
					h.setSelected(true);
				}
			}
			loadedLayers.clear();
			addLayers.clear();
			orderIds.clear();
			groupIds.clear();
		}
		return pendingLayers.size();
	}
	/**
	 * First reads the stream as a zip and looks for a layers.ini entry; any failure in that pass
	 * is printed and swallowed, and the older format is tried next. pendingLoad is false, so
	 * commitPending will not fire onLoaded.
	 */
	public synchronized int loadFromUri(Context appContext,Uri src) throws ErrnoException2 {
		pendingLoad=false;
		InputStream in=null;
		ZipInputStream zipIn=null;
		String file=null;
		try {
			in=appContext.getContentResolver().openInputStream(src);
			zipIn=new ZipInputStream(in);
			ZipEntry entry;
			for (;;) {
				entry=zipIn.getNextEntry();
				if (entry==null) break;
				if ("layers.ini".equals(entry.getName())) {
					file=LIoUtil.readStringAll(zipIn);
					break;
				}
				zipIn.closeEntry();
			}
		} catch(Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (zipIn!=null) {
				try {
					zipIn.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (in!=null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}	
		if (file!=null) {
			// Zip layers are parsed with the URI string as zipPath after storage imports the zip's
			// other entries.
			storage.importFromZip(appContext,src,null,"layers.ini");
			return loadFromText(appContext,file,src.toString());
		}
		byte[] tinyIdentifier={80, 104, 111, 116, 111, 69, 100, 105, 116, 111, 114, 58, 76, 97, 121, 101, 114, 58};
		int identifierOfs=tinyIdentifier.length;
		// Fallback format: the stream must start with the fixed prefix plus one version byte, and
		// the rest is the layer text.
		try {
			in=appContext.getContentResolver().openInputStream(src);
			byte[] header=new byte[identifierOfs+1];
			// A single read that returns fewer bytes than the header is treated as an invalid
			// file.
			int L=in.read(header);
			if (L!=header.length) {
				throw new ErrnoException2("Invalid file");
			}
			for (int i=0;i<identifierOfs;++i) {
				if (header[i]!=tinyIdentifier[i]) throw new ErrnoException2("Invalid file"); 
			}
			// Subtracting 48, the ASCII code of '0', turns a digit byte into its value.
			Logger.debug(this,"Old layers file: version: "+(header[identifierOfs]-48));
			file=LIoUtil.readStringAll(in);

		} catch(ErrnoException2 ex) {
			throw ex;
		} catch(Exception ex) {
			throw new ErrnoException2(ex);
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		if (file==null) return 0;
		return loadFromText(appContext,file,null);
	}
	/**
	 * Reads a plain-text layer file and sets pendingLoad, so the next commitPending fires
	 * onLoaded.
	 */
	public synchronized int loadFromFile(Context appContext, String path) throws ErrnoException2 {
		pendingLoad=true;
		FileInputStream in=null;
		String file=null;
		try {
			in=new FileInputStream(path);
			file=LIoUtil.readStringAll(in);
			
		} catch(ErrnoException2 ex) {
			throw ex;
		} catch(Exception ex) {
			throw new ErrnoException2(ex);
		} finally {
			if (in!=null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		if (file==null) return 0;
		return loadFromText(appContext,file,null);
	}
	/**
	 * Wires the layer to this canvas and inserts it, appending when idx is negative. With
	 * offsetOnly it is nudged by 5% of dstSize, at least 10: 400x300 gives (20,15), 100x100 gives
	 * (10,10). Otherwise it is laid out inside dstSize.
	 */
	private void addLayer(int idx,EditableItem x,boolean offsetOnly,Rect dstSize) {
		x.setEditListener(callback);
		x.setHost(this);
		x.setLabel(label);
		x.setTags(options);
		x.setCanvasSize(width,height);
		if (idx<0) {
			layers.add(x);
		} else {
			layers.add(idx,x);
		}
		if (offsetOnly) {
			int xofs=Math.max(dstSize.width()*5/100,10),yofs=Math.max(dstSize.height()*5/100,10); 
			x.offsetBy(xofs,yofs);
		} else {
			x.onLayout(dstSize.left,dstSize.top,dstSize.right,dstSize.bottom);
		}
	}
	public void addFitted(EditableItem text,Rect dstSize) {
		addLayer(-1,text,false,dstSize);
		selectOnly( text,true);
		buildGuides();
		selectionBox.markDirty();
	}
	public void addAllFitted(ArrayList<EditableItem> x,Rect dstSize) {
		// An empty list changes nothing, not even the selection.
		if (x.size()<=0) return;
		selectOnly(null,true);
		for(EditableItem h:x) {
			addLayer(-1,h,false,dstSize);
			h.setSelected(true);
		}
		buildGuides();
		selectionBox.markDirty();
		notifyAdapter();
	}

	/**
	 * Returns null when the copy cannot be made, or for an OutlineLayer copy whose applyHandleMask
	 * fails; callers report null as OutOfMemoryException.
	 */
	private EditableItem copyLayer(Context ctx,EditableItem x) {
		EditableItem copied=x.newInstance(ctx);
		if (copied==null) {
			return null;
		} else if (x instanceof OutlineLayer) {
			OutlineLayer lx=(OutlineLayer)copied;
			if (!lx.applyHandleMask()) {
				return null;
			}
		}
		return copied;
	}

	/**
	 * The copy is appended on top, nudged away from dstSize's origin, made the only selection and
	 * recorded in history.
	 */
	public EditableItem addCopy(Context ctx,EditableItem x,Rect dstSize) throws OutOfMemoryException {
		EditableItem copied=copyLayer(ctx,x);
		if (copied==null) {
			throw new OutOfMemoryException();
		}
		addLayer(-1,copied,true,dstSize);
		selectOnly(copied,true);
		buildGuides();
		selectionBox.markDirty();		
		return copied;
	}
	/**
	 * Every copy is made before the list changes, so a failed copy releases the copies so far and
	 * leaves the canvas untouched. Originals are then deselected and the copies appended on top,
	 * nudged.
	 */
	public void copyAll(Context ctx,Rect dstSize) throws OutOfMemoryException {
		ArrayList<EditableItem> copies=new ArrayList<>();
		for(EditableItem h:layers) {
			if (h.isSelected()) {
				EditableItem copied=copyLayer(ctx,h);
				if (copied==null) {
					for (EditableItem p:copies) {
						p.clearExtras();
					}
					copies.clear();
					throw new OutOfMemoryException();
				}
				copies.add(copied);
			}
		}
		if (copies.size()>0) {
			for(EditableItem h:layers) {
				if (h.isSelected()) {
					h.setSelected(false);
				}
			}
			for(EditableItem h:copies) {
				addLayer(-1,h,true,dstSize);
			}
			copies.clear();
			buildGuides();
			selectionBox.markDirty();
			notifyAdapter();
		}
	}

    //root only
	public boolean replaceLayer(EditableItem old,EditableItem newlyCreated,boolean historical) {
		// Keeps the old layer's index and selected state; old gets clearExtras, and with
		// historical it is stamped and history is pushed. Returns false when old is not in the
		// list.
		boolean found=false;
		int index=layers.indexOf(old);
		if (index<0) return false;
		
		newlyCreated.setEditListener(callback);
		newlyCreated.setHost(this);
		newlyCreated.setLabel(label);
		newlyCreated.setTags(options);
		newlyCreated.setCanvasSize(width,height);
		layers.set(index,newlyCreated);
		if (old!=null && old.isSelected()) {
			newlyCreated.setSelected(true);
		} else {
			newlyCreated.setSelected(false);
		}
		if (old!=null) {
			old.clearExtras();
		}
		if (historical) {
			stampLayer(old);
			buildGuides();
		}
		selectionBox.markDirty();
		notifyAdapter();
		found=true;
		
		return found;
	}
	/**
	 * dir is a character code: 'L', 'C' or 'R' align horizontally and 'T', 'M' or 'B' vertically.
	 * It acts only when the box holds several layers, and history is pushed only if something
	 * moved.
	 */
	public void moveSelection(int dir) {
		if (selectionBox.alignSelection(dir)) {
			buildGuides();
			notifyAdapter();
		}
	}
	
	/**
	 * Draws every visible layer except editing; in edit mode each draw is wrapped in onTouchStart
	 * and onTouchEnd, with the end call guaranteed by finally.
	 */
	public void drawOthers(Canvas canvas,EditableItem editing,boolean editMode) {
		for(EditableItem h:layers) {
			if (h!=editing && h.isVisible()) {
				canvas.save();
				if (editMode) {
					h.onTouchStart();
					try {
						h.drawWithTransform(canvas,true,false);
					} finally {
						h.onTouchEnd();
					}
				} else {
					h.drawWithTransform(canvas,true,false);
				}
				canvas.restore();
			}
		}
	}
	/**
	 * Reused scratch rectangle for applyZoom.
	 */
	private RectF boundsRect=new RectF();
	/**
	 * Each visible layer is drawn scaled, clipped to windowStatus and translated to its origin,
	 * with save and restore isolating the layers. Several selected layers draw the selection box;
	 * exactly one draws its own handles, flagged when locked or hidden.
	 */
	public void drawAll(Canvas canvas,boolean scaled,boolean isTouching,EditableItem editing,float scale,RectF windowStatus) {
		int numSelected=0;
		EditableItem selectedLayer=null;
		for(EditableItem h:layers) {
			if (h.isSelected()) {
				++numSelected;
				selectedLayer=h;
			}
			if (!h.isVisible()) continue;
			canvas.save();
			canvas.scale(scale,scale,0,0);
			canvas.clipRect(windowStatus);
			canvas.translate(windowStatus.left,windowStatus.top);
			h.drawWithTransform(canvas,scaled,isTouching && (h!=editing));
			canvas.restore();
		}
		if (numSelected>1) {
			selectionBox.drawBox(canvas,scale,windowStatus.left*scale,windowStatus.top*scale);
		} else if (numSelected==1) {
			selectedLayer.drawWithHandles(canvas,scale,windowStatus.left*scale,windowStatus.top*scale,selectedLayer.isLocked() || !selectedLayer.isVisible());
		}
		draw(canvas,scale,windowStatus.left,windowStatus.top);
	}
	/**
	 * Returns true when the touch started a drag or changed the selection. With several selected,
	 * a touch outside the box clears the selection.
	 */
	public boolean handleTouchDown(float scale,float x,float y,float moveStep,float rotStep) {
		int num=0;
		EditableItem selectedLayer=null,bottomMost=null;
		touchState=TOUCHMODE_NONE;
		touchedLayer=null;
		for(EditableItem h:layers) {
			if (h.isSelected()) {
				++num;
				selectedLayer=h;
			}
		}
		boolean changed=false;
		if (num>1) {
			if (selectionBox.beginDrag(scale,x,y,moveStep,rotStep)) {
				touchState=TOUCHMODE_SELBOX;
			} else {
				selectOnly(null,true);
				return true;
			}
		} else if (simultaneousSelect) {
			// The selected layer gets the first try with flag 1; otherwise layers are scanned from
			// the top with flag 2, and the first that accepts becomes the only selection, or none
			// if nothing does.
			if (selectedLayer==null || selectedLayer.isLocked()) {
				//nothing to touch
			} else if (selectedLayer.startDragWithFlags(scale,x,y,moveStep,rotStep,1)) {
				touchState=TOUCHMODE_TOUCHED;
				touchedLayer=selectedLayer;
				return true;
			}
			for (int i=layers.size()-1;i>=0;--i) {
				EditableItem h=layers.get(i);
				if (h.isVisible() && !h.isLocked() && h.startDragWithFlags(scale,x,y,moveStep,rotStep,2)) {
					touchState=TOUCHMODE_TOUCHED;
					touchedLayer=h;
					bottomMost=h;
					break;
				}
			}
			if (bottomMost!=selectedLayer) {
				if (selectedLayer!=null) selectedLayer.setSelected(false);
				if (bottomMost!=null) bottomMost.setSelected(true);
				selectionBox.markDirty();
				changed=true;
			}
		} else {
			//set once the selected layer is reached before any other hit
			boolean preferMidlayerTouch=false;
			// Scans from the top; reaching the selected layer before any other hit sets
			// preferMidlayerTouch, and the first other visible, unlocked layer containing the
			// point stops the scan.
			for (int i=layers.size()-1;i>=0;--i) {
				EditableItem h=layers.get(i);
				if (h.isVisible() && !h.isLocked()) {
					if (h==selectedLayer) {
						preferMidlayerTouch=true;
					} else if (h.containsPoint(scale, x, y)) {
						bottomMost=h;
						break;
					}
				}
			}
			//final check:
			if (selectedLayer!=null && !selectedLayer.isLocked()) {
				// Example: layers [A,B,C] with B selected: a touch on A alone reaches B first, so
				// B is tried with flags 3; a touch on C and A stops at C, so B is tried with flag
				// 1 and C is selected if B declines.
				if (selectedLayer.startDragWithFlags(scale,x,y,moveStep,rotStep,
						(preferMidlayerTouch ? 2 : 0) | 1)) {
					touchState=TOUCHMODE_TOUCHED;
					touchedLayer=selectedLayer;
					return true;
				}
			}
			if (bottomMost!=selectedLayer) {
				if (selectedLayer!=null) selectedLayer.setSelected(false);
				if (bottomMost!=null) bottomMost.setSelected(true);
				selectionBox.markDirty();
				changed=true;
			}
		}
		
		if (changed) {
			notifyAdapter();
			return true;
		}
		return false;
	}
	/**
	 * Forwards the move to whatever handleTouchDown picked; true means something moved.
	 */
	public boolean handleTouchMove(float scale,float x,float y) {
		if (touchState==TOUCHMODE_TOUCHED) {
			if (touchedLayer!=null && touchedLayer.dragTo(scale,x,y)) {
				return true;
			}
			return false;
		} else if (touchState==TOUCHMODE_SELBOX) {
			return selectionBox.dragSelection(scale,x,y,this);
		}
		return false;
	}
	/**
	 * Box around all selected layers of the shared list, kept in bounds9 in canvas coordinates.
	 * handle is -1 for none, 0 to 3 for corners top-left, top-right, bottom-right and bottom-left,
	 * and 4 for the body. A body drag moves the layers live; a corner drag reshapes only the box
	 * until applyHandleMask.
	 */
	private static class SelectionBox extends EditableItem {
		private RectF layerBounds=new RectF();
		private RectF layerBoundsCopy=new RectF();
		private RectF bounds9=new RectF();
		private Path outline=new Path();
		private boolean dirty;
		private ArrayList<EditableItem> groupLayers;
		/**
		 * anchor is the touch-down point; dragDx and dragDy are the total offset since beginDrag.
		 */
		private float anchorX,anchorY;
		private float dragDx,dragDy;

        /**
         * last applied drag offset
         */
		private float lastDx,lastDy;
		private boolean hasMultiple;
		
		public SelectionBox(Context context,ArrayList<EditableItem> layers) {
			super(context);
			groupLayers=layers;
			
		}

		@Override
		public EditableItem newInstance(Context ctx) {
			// The new box shares the same layer list.
			return new SelectionBox(ctx,groupLayers);
		}

		@Override
		public void getRotatedBounds(RectF result) {
			// Reports the cached box; it is current only after recomputeBounds or a drag update.
			result.set(bounds9);
		}
		
		//LayerCanvas.SelectionBox
		@Override
		public void offsetBy(float dx, float dy) {
			// Adds to the drag offset and lets updateBounds move the selected layers by the
			// difference.
			if (dx!=0 || dy!=0) {
				dragDx+=dx;
				dragDy+=dy;
				updateBounds();
			}
		}
		private int handle=-1;
		private RectF originalBounds=new RectF();
		private float offsetX=0,offsetY=0;
				
		/**
		 * Moves the dragged corner, clamped so it cannot cross the opposite edge, then shrinks one
		 * side to keep the original aspect ratio, anchored at the opposite corner. Example:
		 * original 100x50 dragged to 120x80: a0=6000 < a1=8000, so h1=60 and the box is 120x60.
		 */
		private void dragHandle(float xScaled,float yScaled) {
			if (handle==0) {
				bounds9.left=Math.min(xScaled+offsetX,bounds9.right);
				bounds9.top=Math.min(yScaled+offsetY,bounds9.bottom);
				
			} else if (handle==1) {
				bounds9.right=Math.max(xScaled+offsetX,bounds9.left);
				bounds9.top=Math.min(yScaled+offsetY,bounds9.bottom);
				
			} else if (handle==2) {
				bounds9.right=Math.max(xScaled+offsetX,bounds9.left);
				bounds9.bottom=Math.max(yScaled+offsetY,bounds9.top);
				
			} else if (handle==3) {
				bounds9.left=Math.min(xScaled+offsetX,bounds9.right);
				bounds9.bottom=Math.max(yScaled+offsetY,bounds9.top);
				
			}
			//keep the original aspect ratio
			float w0=originalBounds.width(),h0=originalBounds.height();
			float w1=bounds9.width(),h1=bounds9.height();
			float a0=w1*h0,a1=h1*w0;
			if (a0>a1) {
				w1=a1/h0;
			} else {
				h1=a0/w0;
			}
			if (handle==0) {
				bounds9.left=bounds9.right-w1;
				bounds9.top=bounds9.bottom-h1;
				
			} else if (handle==1) {
				bounds9.right=bounds9.left+w1;
				bounds9.top=bounds9.bottom-h1;
				
			} else if (handle==2) {
				bounds9.right=bounds9.left+w1;
				bounds9.bottom=bounds9.top+h1;
				
			} else if (handle==3) {
				bounds9.left=bounds9.right-w1;
				bounds9.bottom=bounds9.top+h1;
				
			}
		}
		private void updateBounds() {
			if (groupLayers!=null) {
				// Only the change since the last call is applied, so repeated calls never move a
				// layer twice. Example: dragDx going from 5 to 12 moves the layers by 7.
				float dx=dragDx-lastDx,dy=dragDy-lastDy;
				lastDx=dragDx;
				lastDy=dragDy;
				for(EditableItem h:groupLayers) {
					if (h.isSelected()) {
						h.offsetBy(dx,dy);
					}
				}
				bounds9.set(
					originalBounds.left+dragDx,
					originalBounds.top+dragDy,
					originalBounds.right+dragDx,
					originalBounds.bottom+dragDy
				);
			}
		}
		private void recomputeBounds() {
			// Lazy union of the selected layers' rotated bounds, recomputed only after markDirty;
			// with no selection the box is all zeros and hasMultiple is false.
			if (!dirty) return;
			dirty=false;
			bounds9.set(0,0,0,0);
			int num=0;
			for (EditableItem h:groupLayers) {
				if (h.isSelected()) {
					h.getRotatedBounds(layerBounds);
					if (num==0) {
						bounds9.set(layerBounds);
					} else {
						if (layerBounds.left<bounds9.left) 
							bounds9.left=layerBounds.left;
						if (layerBounds.top<bounds9.top) 
							bounds9.top=layerBounds.top;
						if (layerBounds.right>bounds9.right) 
							bounds9.right=layerBounds.right;
						if (layerBounds.bottom>bounds9.bottom) 
							bounds9.bottom=layerBounds.bottom;
					}
					++num;
				}
			}
			hasMultiple=num>1;
		}
		
		//LayerCanvas.SelectionBox init
		public boolean beginDrag(float scale,float xOriginal,float yOriginal,
								float rangeScale,float rotUnit) {
			// Resets the drag state and snapshots the box as originalBounds. Corners are tested
			// bottom-right, bottom-left, top-right, then top-left, each within the knob radius on
			// both axes; offsetX and offsetY keep the grab point's distance from the corner.
			anchorX=xOriginal;
			anchorY=yOriginal;
			dragDx=0;
			dragDy=0;
			lastDx=0;
			lastDy=0;
			handle=-1;
			recomputeBounds();
			originalBounds.set(bounds9);
			
			final float TAP_RANGE= scaleKnobRadius(scale);
			if (Math.abs(bounds9.right-xOriginal)<TAP_RANGE && Math.abs(bounds9.bottom-yOriginal)<TAP_RANGE) {
				handle=2;
				offsetX=bounds9.right-xOriginal;
				offsetY=bounds9.bottom-yOriginal;
				return true;
			}
			if (Math.abs(bounds9.left-xOriginal)<TAP_RANGE && Math.abs(bounds9.bottom-yOriginal)<TAP_RANGE) {
				handle=3;
				offsetX=bounds9.left-xOriginal;
				offsetY=bounds9.bottom-yOriginal;
				return true;
			}
			if (Math.abs(bounds9.right-xOriginal)<TAP_RANGE && Math.abs(bounds9.top-yOriginal)<TAP_RANGE) {
				handle=1;
				offsetX=bounds9.right-xOriginal;
				offsetY=bounds9.top-yOriginal;
				return true;
			}
			if (Math.abs(bounds9.left-xOriginal)<TAP_RANGE && Math.abs(bounds9.top-yOriginal)<TAP_RANGE) {
				handle=0;
				offsetX=bounds9.left-xOriginal;
				offsetY=bounds9.top-yOriginal;
				return true;
			}
			if (bounds9.contains(xOriginal, yOriginal)) {
				handle=4;
				return true;
			}
			return false;
		}
		//ends a drag started by beginDrag
		//return 
		//	true if applied
		//	false if unchanged
		public boolean applyHandleMask() {
			// For a corner drag the ratio comes from the longer original side, and each selected
			// layer is scaled and then moved so its top-left keeps its scaled distance from the
			// box's top-left. Example: box left 0, layer left 40, ratio 0.5 gives newLeft 20. A
			// body drag already moved the layers, so only the change is reported.
			if (handle>=0 && handle<=3) {
				handle=-1;
				if (originalBounds.left==bounds9.left
						&& originalBounds.top==bounds9.top
						&& originalBounds.right==bounds9.right
						&& originalBounds.bottom==bounds9.bottom) {
					return false;
				}
				float w1,w0;
				if (originalBounds.width() > originalBounds.height()) {
					w1=bounds9.width();
					w0=originalBounds.width();
				} else {
					w1=bounds9.height();
					w0=originalBounds.height();
				}
				float resize=w1/w0;
				//apply resize and offset
				for (EditableItem h:groupLayers) {
					if(h.isSelected()) {
						h.getRotatedBounds(layerBounds);
						h.scaleBounds(resize);
						h.getRotatedBounds(layerBoundsCopy);
						float newLeft=bounds9.left+(layerBounds.left-originalBounds.left)*resize;
						float newTop=bounds9.top+(layerBounds.top-originalBounds.top)*resize;
						h.offsetBy(newLeft-layerBoundsCopy.left, newTop-layerBoundsCopy.top);
					}
				}
				return true;
			} else if (handle==4) {
				handle=-1;
				if (originalBounds.left==bounds9.left
						&& originalBounds.top==bounds9.top
						&& originalBounds.right==bounds9.right
						&& originalBounds.bottom==bounds9.bottom) {
					return false;
				}
				return true;
			}
			return false;			
		}
		/**
		 * Forces the next recomputeBounds, and so the next drawBox or beginDrag, to rebuild the
		 * box.
		 */
		public void markDirty() {
			dirty=true;
		}
		
		public boolean alignSelection(int operation) {
			// Moves each selected layer so its rotated bounds meet the box's edge or centre; an
			// unknown code moves nothing. hasMultiple comes from the last recomputeBounds.
			if (!hasMultiple) return false;
			RectF currentRect=new RectF();
			float dx,dy;
			boolean processed=false;
			
			for (EditableItem h:groupLayers) {
				if (!h.isSelected()) continue;

				h.getRotatedBounds(currentRect);
				if (operation=='L') {
					dx=bounds9.left-currentRect.left;
					dy=0;
				} else if (operation=='C') {
					dx=bounds9.centerX()-currentRect.centerX();
					dy=0;
				} else if (operation=='R') {
					dx=bounds9.right-currentRect.right;
					dy=0;
				} else if (operation=='T') {
					dy=bounds9.top-currentRect.top;
					dx=0;
				} else if (operation=='M') {
					dy=bounds9.centerY()-currentRect.centerY();
					dx=0;
				} else if (operation=='B') {
					dy=bounds9.bottom-currentRect.bottom;
					dx=0;
				} else {
					dx=0;
					dy=0;
				}
			    
			    if (dx==0 && dy==0) {
			    	continue;
			    }
				h.offsetBy(dx,dy);
				processed=true;
			}
			if(processed) {
				dirty=true;
			}
			return processed;
		}

		public void drawBox(Canvas canvas,float scale,float xOfs,float yOfs) {
			// Converts the box to screen coordinates as offset plus scale times canvas position;
			// member frames are drawn only while no handle is active.
			recomputeBounds();
			if (hasMultiple) {
				float scaledLeft=xOfs+bounds9.left*scale;
				float scaledTop=yOfs+bounds9.top*scale;
				float scaledRight=xOfs+bounds9.right*scale;
				float scaledBottom=yOfs+bounds9.bottom*scale;
				outline.reset();
				outline.addRect(scaledLeft,scaledTop,scaledRight,scaledBottom,Path.Direction.CW);
				drawIconPath(canvas,outline);
				drawKnob(canvas,scaledLeft,scaledTop);
				drawKnob(canvas,scaledRight,scaledTop);
				drawKnob(canvas,scaledRight,scaledBottom);
				drawKnob(canvas,scaledLeft,scaledBottom);
				
				//draw each selected layer's frame while no handle is dragged
				if (handle==-1) {
					for(EditableItem h:groupLayers) {
						if(h.isSelected()) {
							h.drawWithHandles(canvas,scale,xOfs,yOfs,true);
						}
					}
				}
			}
		}
		public boolean dragSelection(float scale,float xMoved,float yMoved,SnapGuides snap) {
			// Corner drags reshape only the box. Body drags measure from the anchor, return false
			// when the offset has not changed, otherwise move the layers and snap when snapping is
			// on.
			if (handle>=0 && handle<=3) {
				// drag knobs
				dragHandle(xMoved,yMoved);
				return true;
			} else if (handle==4) {
				//drag selection region
				float dx=xMoved-anchorX;
				float dy=yMoved-anchorY;
				if (dx==dragDx && dy==dragDy) {
					return false;
				}
				dragDx=dx;
				dragDy=dy;
				updateBounds();
				
				if (snap.hasSnapping()) {
					snap.computeSnap(this,scale,null);
				}
				return true;
			}
			return false;
		}
	}

	
	/**
	 * Collects snap targets for the bounds of arg: the canvas rectangle first, then each visible
	 * layer that is not moving. For the selection box that excludes every selected layer; for a
	 * single layer it excludes only arg.
	 */
	@Override
	protected void applyZoom(EditableItem arg, float scale) {
		//selected first
		if (arg instanceof SelectionBox) {
			arg.getRotatedBounds(boundsRect);
			tmpRect.set(0,0,width,height);
			snapRect(boundsRect,tmpRect,scale);
			for(EditableItem h:layers) {
				if (h.isVisible() && !h.isSelected()) {
					h.getRotatedBounds(tmpRect);
					snapRect(boundsRect,tmpRect,scale);
				}
			}
		} else {
			arg.getRotatedBounds(boundsRect);
			tmpRect.set(0,0,width,height);
			snapRect(boundsRect,tmpRect,scale);
			for(EditableItem h:layers) {
				if (h.isVisible() && h!=arg) {
					h.getRotatedBounds(tmpRect);
					snapRect(boundsRect,tmpRect,scale);
				}
			}
		}
	}
	
	/**
	 * Scratch rectangle shared by applyZoom and applyOffset.
	 */
	private RectF tmpRect=new RectF();
	/**
	 * Snaps the offset against the canvas rectangle, then against each other visible layer's
	 * rotated bounds.
	 */
	@Override
	protected void applyOffset(EditableItem arg, PointF offset, float scale) {
		tmpRect.set(0,0,width,height);
		snapToRect(offset.x,offset.y,tmpRect,scale);
		for(EditableItem h:layers) {
			if (h.isVisible() && h!=arg) {
				h.getRotatedBounds(tmpRect);
				snapToRect(offset.x,offset.y,tmpRect,scale);
			}
		}
	}
	

}
