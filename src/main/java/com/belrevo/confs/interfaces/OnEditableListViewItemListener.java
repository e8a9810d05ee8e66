package com.belrevo.confs.interfaces;

import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.belrevo.holder.EditableListViewItemHolder;

/**
 * Touch listener for a list row: a tap executes, a left swipe deletes, a right swipe edits, and a
 * fading label hints which.
 */
public class OnEditableListViewItemListener implements View.OnTouchListener {
	/** discret position x */
	public float posX = 0;

	/** discret position y */
	public float posY = 0;

	/** is currently deleting flag */
	public boolean isDeleting = false;

	/** edit already fired in this gesture flag */
	public boolean isEditing = false;

	/** describe swipe type */
	public enum SwipeType {
		RIGHT, LEFT
	}

	/** swipe direction */
	public SwipeType swipeDetected = null;

	/** distance min swipe */
	public float DISTANCE_MIN_SWIPE = 30;

	/** distance that triggers the swipe action */
	public float DISTANCE_SWIPE = 300;

	/** listener */
	protected OnActionListViewItemListener actionListViewItemListener;

	/** view holder */
	protected EditableListViewItemHolder editableListViewItemHolder;

	/** current view */
	public View currentView = null;

	/**
	 * constructor
	 * 
	 * @param _editableListViewItemHolder
	 * @param _actionListViewItemListener
	 */
	public OnEditableListViewItemListener(EditableListViewItemHolder _editableListViewItemHolder,
			OnActionListViewItemListener _actionListViewItemListener) {
		editableListViewItemHolder = _editableListViewItemHolder;
		actionListViewItemListener = _actionListViewItemListener;
	}

	/**
	 * reset
	 */
	public void reset() {
		// Works before any touch, because currentView and its background are null-checked.
		swipeDetected = null;
		isDeleting = false;
		if (currentView != null && currentView.getBackground() != null) {
			currentView.getBackground().setColorFilter(null);
		}
		if (editableListViewItemHolder != null) {
			editableListViewItemHolder.layoutlabel.setAlpha(0);
		}
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		boolean retValue;
		// Kept so reset() can clear the tint of the last touched row.
		currentView = v;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swipeDetected = null;
			isEditing = false;

			posX = event.getX();
			posY = event.getY();

			// Press tint, applied on down and cleared on up, cancel or reset.
			ColorMatrix cmf = new ColorMatrix(new float[] { 0, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
					0.8f, 0 });
			ColorFilter cf = new ColorMatrixColorFilter(cmf);
			if (v.getBackground() != null) {
				v.getBackground().setColorFilter(cf);
			}

			editableListViewItemHolder.layoutlabel.setAlpha(0);

			retValue = false;
			break;
		case MotionEvent.ACTION_UP:
			if (v.getBackground() != null) {
				v.getBackground().setColorFilter(null);
			}

			editableListViewItemHolder.layoutlabel.setAlpha(0);

			// Only a tap runs onExecute: no swipe reached DISTANCE_MIN_SWIPE and no delete is
			// pending.
			if (!isDeleting) {
				if (swipeDetected == null) {
					actionListViewItemListener.onExecute();
				}
			}
			swipeDetected = null;
			isDeleting = false;
			retValue = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			System.err.println("ACTION_CANCEL");
			swipeDetected = null;
			isDeleting = false;
			if (v.getBackground() != null) {
				v.getBackground().setColorFilter(null);
			}
			editableListViewItemHolder.layoutlabel.setAlpha(0);
			retValue = false;
			break;
		case MotionEvent.ACTION_MOVE:
			System.err.println(isDeleting);
			// While a delete is pending, move events are consumed and do nothing.
			if (isDeleting) {
				retValue = true;
			} else {

				if (v.getParent() != null) {
					// Stops the parent list from intercepting the horizontal drag.
					v.getParent().requestDisallowInterceptTouchEvent(true);
				}
				float currentX = event.getX();
				float currentY = event.getY();

				// A positive delta means the finger moved left (delete); a negative one means
				// right (edit).
				float delta = posX - currentX;
				System.err.println("delta=" + delta);
				if (Math.abs(delta) >= DISTANCE_MIN_SWIPE) {
					swipeDetected = (delta >= 0 ? SwipeType.LEFT : SwipeType.RIGHT);
					// Opacity grows with distance past the minimum: delta 285 gives (285-30)/255 =
					// 1.0.
					float alpha = (Math.abs(delta) - DISTANCE_MIN_SWIPE) / 255F;
					float[] deleteMatrix = new float[] { 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, alpha, 0 };
					float[] editMatrix = new float[] { 0, 0, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, alpha,
							0 };
					ColorMatrix cmf_ = new ColorMatrix(delta >= 0 ? deleteMatrix : editMatrix);
					ColorFilter cf_ = new ColorMatrixColorFilter(cmf_);
					if (v.getBackground() != null) {
						v.getBackground().setColorFilter(cf_);
					}
					editableListViewItemHolder.layoutlabel.setText(delta >= 0 ? "DELETE" : "EDIT");
					editableListViewItemHolder.layoutlabel.setGravity(delta >= 0 ? Gravity.RIGHT : Gravity.LEFT);
					editableListViewItemHolder.layoutlabel.setAlpha(alpha);
				}

				// Reaching DISTANCE_SWIPE fires the action without waiting for finger up.
				if (Math.abs(delta) >= DISTANCE_SWIPE) {
					if (swipeDetected.equals(SwipeType.LEFT) && !isDeleting) {
						swipeDetected = null;
						// Set before onDelete so later moves and the up event do nothing; it is
						// cleared on dismiss.
						isDeleting = true;
						actionListViewItemListener.onDelete(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog1) {
								if (v.getBackground() != null) {
									v.getBackground().setColorFilter(null);
								}
								editableListViewItemHolder.layoutlabel.setAlpha(0);
								isDeleting = false;
							}
						});
					} else if (swipeDetected.equals(SwipeType.RIGHT) && !isEditing) {
						// Once per gesture; later moves past the distance do not edit again.
						isEditing = true;
						actionListViewItemListener.onEdit();
					}
				}
				retValue = false;
			}
			break;
		default:
			swipeDetected = null;
			isDeleting = false;
			retValue = false;
			break;
		}
		return retValue;
	}
}
