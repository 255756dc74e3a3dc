/*
 * A focusable image used as a draggable marker. It turns D-pad keys into step moves that grow
 * while a key is held, and touch into drag start, move and end events. It reports these, along
 * with focus gains and every redraw, to the single listener set by setListener.
 */
package com.teltarex.acr.filetrim.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MarkerView extends ImageView {
	public interface MarkerViewListener{
		void onMarkerDraw();
		void onFocused(MarkerView marker);
		void moveRight(MarkerView marker, int step);
		void moveLeft(MarkerView marker, int step);
		void onKeyReleased();
		void onCenterKey(MarkerView marker);
		void onDrag(MarkerView marker, float x);
		void onDragEnd(MarkerView marker);
		void onDragStart(MarkerView marker, float x);
	}
	
	public MarkerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		repeatCount = 0;
		listener = null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(listener != null)
			listener.onMarkerDraw();
	}
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect rect) {
		if(gainFocus && listener != null)
			listener.onFocused(this);
		super.onFocusChanged(gainFocus, direction, rect);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Integer division keeps the steps growing slowly: repeat 1 gives sqrt(0+1)=1, repeat 6
		// gives sqrt(3+1)=2, and repeat 16 gives sqrt(8+1)=3.
		int numSteps = (int)Math.sqrt(++repeatCount / 2 + 1);
		if(listener != null) {
			// Only left, right and center are consumed, and only with a listener; other keys fall
			// through to ImageView.
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				listener.moveLeft(this, numSteps);
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				listener.moveRight(this, numSteps);
				return true;
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				listener.onCenterKey(this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any key resets the count, so the next press starts again at one step.
		repeatCount = 0;
		if(listener != null)
			listener.onKeyReleased();
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Positions come from getRawX, a screen coordinate rather than one relative to this view.
		// Returning true claims the gesture, so the move and up events keep arriving here.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Taking focus on touch also triggers onFocused before the drag starts.
			requestFocus();
			listener.onDragStart(this, event.getRawX());
			break;
		case MotionEvent.ACTION_UP:
            listener.onDragEnd(this);
            break;
		case MotionEvent.ACTION_MOVE:
            listener.onDrag(this, event.getRawX());
            break;
		}
		return true;
	}
	
	public void setListener(MarkerViewListener markerviewlistener) {
		listener = markerviewlistener;
	}
	
	public int repeatCount;
	public MarkerViewListener listener;
}
