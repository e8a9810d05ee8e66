/*
 * A RelativeLayout that, when tapped, opens a dialog listing the enabled actions EXECUTE, EDIT and
 * DELETE, and sends the chosen one to the registered OnEditActionEventListener together with the
 * object set through setData. The three option flags default to true. The attribute-set
 * constructor can switch them off from XML before init wires up the click and touch listeners. The
 * touch listener only tints the background while the layout is pressed and returns false, so the
 * click still fires. After inflation a full-size white text view is added unless one was assigned
 * beforehand.
 */
package com.belrevo.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevo.EditAction;
import com.belrevo.R;
import com.belrevo.confs.adapter.ConfItemListAdapter;
import com.belrevo.confs.interfaces.OnEditActionEventListener;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditableRelativeLayout extends RelativeLayout {

	public static ConfItemListAdapter.SwipeType swipeDetected = null;
	public static boolean longTapDetected = false;
	public static float DISTANCE_MIN_SWIPE = 30;
	public static float DISTANCE_SWIPE = 300;

	private OnEditActionEventListener onEditActionEventListener;
	
    public TextView textView;
    public int layoutId;

	/**
	 * Each flag decides whether its entry appears in the tap dialog; the XML constructor may clear
	 * them.
	 */
	public boolean optionExecuteEnabled = true;
	public boolean optionEditEnabled= true;
	public boolean optionDeleteEnabled= true;

	private Context ctx;

	private Object data;

	public EditableRelativeLayout(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public EditableRelativeLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		
		// getIndexCount and getIndex visit only the attributes actually set in the XML, so an
		// option left out keeps its field default of true.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.EditableRelativeLayout);
		int count = a.getIndexCount();
		for (int i = 0; i < count; ++i)
		{
		    int attr = a.getIndex(i);
		    switch(attr)
		    {
		        case R.styleable.EditableRelativeLayout_execute:
		            this.optionExecuteEnabled = a.getBoolean(attr, true);
		            break;
		        case R.styleable.EditableRelativeLayout_edit:
		            this.optionEditEnabled = a.getBoolean(attr, true);
		            break;
		        case R.styleable.EditableRelativeLayout_delete:
		            this.optionDeleteEnabled = a.getBoolean(attr, true);
		            break;
		    }
		}
		// The TypedArray has to be recycled once it has been read so the framework can reuse it.
		a.recycle();
		
		init();
	}

	public EditableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init();
	}

	protected void init() {
		System.err.println("INIT");
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// The toast does not stop the handler; the dialog below is still built and shown.
				if(getData()==null){
					//error
					Toast.makeText(getContext(),"No DATA to EDIT",Toast.LENGTH_LONG).show();
				}
				
				final Dialog dialog = new Dialog(getContext());
				ListView lv = new ListView(getContext());
				// Click positions index into this list, which keeps the order EXECUTE, EDIT,
				// DELETE and skips disabled entries; for example, with edit disabled, position 1
				// is DELETE.
				final ArrayList<String> lvList = new ArrayList<String>();
				if(optionExecuteEnabled)lvList.add("EXECUTE");
				if(optionEditEnabled)lvList.add("EDIT");
				if(optionDeleteEnabled)lvList.add("DELETE");
				ArrayAdapter<String> lvListAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,lvList);
				lv.setAdapter(lvListAdapter);
				dialog.setContentView(lv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

				
				// If data is null, has no public no-argument getName, or getName returns null, the
				// exception lands in the catch and the title falls back to OPTIONS.
				try {
			        // title from the data's getName(), if it has one
			        Class[] noparams = {};
			        // getMethod also finds an inherited public getName, such as the one that the
			        // elements take from ConfElement.
			        Method method = data.getClass().getMethod("getName", noparams);
			        Object result = method.invoke(data, (Object[])null);
			        dialog.setTitle(result.toString());
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	dialog.setTitle("OPTIONS");
			    }
				
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, final int position, long id) {

						if(onEditActionEventListener!=null){
							// The listener receives the exact label shown at the clicked row, plus
							// the data as it stands at click time rather than when the dialog
							// opened.
							EditAction ea = new EditAction(lvList.get(position),getData());
							onEditActionEventListener.onEditAction(ea);
						}
						
						// The dialog closes whether or not a listener is registered.
						dialog.dismiss();
					}
				});
				
				dialog.show();
			
		}});
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					longTapDetected = false;
					float downX = event.getX();
					float downY = event.getY();
					  // In this 4x5 matrix red becomes 0, green and alpha are scaled by 0.8 and
					  // blue is kept, which gives the pressed look.
					  ColorFilter filter = new ColorMatrixColorFilter(new float[] {
					    0f, 0f, 0f, 0f, 0f,
					    0f, 0.8f, 0f, 0f, 0f,
					    0f, 0f, 1f, 0f, 0f,
					    0f, 0f, 0f, 0.8f, 0f});
					// A layout without a background drawable is not tinted.
					if (v.getBackground() != null) v.getBackground().setColorFilter(filter);
					break;
				case MotionEvent.ACTION_UP:				
					// Release and cancel both clear the filter, so the tint does not stay behind
					// when a parent takes over the gesture.
					if (v.getBackground() != null) v.getBackground().setColorFilter(null);
					break;
				case MotionEvent.ACTION_CANCEL:				
					if (v.getBackground() != null) v.getBackground().setColorFilter(null);
					break;
				}
				return false;// event is not consumed, allow click
			}
		});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// A textView assigned before inflation finishes is kept; otherwise a right-aligned, white,
		// 70sp label is added that fills the whole layout.
		if(textView==null){
			textView = new TextView(ctx);
			textView.setText("");
			textView.setTextSize(70);
			textView.setFocusable(false);
			textView.setFocusableInTouchMode(false);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(textView,params);
		}
		System.err.println("onFinishInflate");
	}

	public OnEditActionEventListener getOnEditActionEventListener() {
		return onEditActionEventListener;
	}

	/**
	 * Optional; when it is null, choosing an option only dismisses the dialog.
	 */
	public void setOnEditActionEventListener(OnEditActionEventListener onEditActionEventListener) {
		this.onEditActionEventListener = onEditActionEventListener;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Set this before the user taps: the click handler reads it for the dialog title and passes it
	 * on in each EditAction.
	 */
	public void setData(Object data) {
		this.data = data;
	}

}
