package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;

/**
 * Horizontal scroll view that pages between screen-wide views.
 * Touch scrolling is disabled; paging is done by gestures or the
 * previous / next buttons.
 */
public class NonScrollingHorizontalScrollView extends HorizontalScrollView {

	private GestureDetector mGestureDetector = null;
	
	private boolean initialized = false;
	
	/**
	 * Index for the initial view to show.
	 * 0 as set below is a default.
	 */
	int initialViewIndex = 0;
	
	private Button previousButton;
	private Button nextButton;
	
	public NonScrollingHorizontalScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	/**
	 * Consumes all touch events; touch scrolling is not supported.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without calling HorizontalScrollView, so dragging
        // never scrolls. The gesture detector still sees the events that no child took.
        if (this.mGestureDetector != null) this.mGestureDetector.onTouchEvent(ev);
        return true;
	}
	
	@Override
	  public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Until initGestureDetector() is called, nothing is intercepted and children receive every
		// touch.
		return (this.mGestureDetector != null)? this.mGestureDetector.onTouchEvent(ev) : false;
	}
	
	/**
     * Set initial view index.
     */
    public void setInitialViewIndex(int i){
    	   	this.initialViewIndex = i;
    }
    
	@Override
    protected void onFinishInflate (){
    	super.onFinishInflate();
    	Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW onFinishInflate: " + initialViewIndex);
    	
    	// The child's width is not known yet, so listen for its size change.
    	if(this.getChildAt(0) instanceof SizeChangeNotifyingLinearLayout){
    		// Only the first child is checked; any other child type gets no size listener.
    		Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW SetOnSizeChangeListener");
    		(((SizeChangeNotifyingLinearLayout)this.getChildAt(0)))
    				.setSizeChangeListener(new ScrollViewSizeListener(this));
    		
    	}
    }
    
    @Override
    protected void onAttachedToWindow (){
    	super.onAttachedToWindow();
    	// Posted so that it runs after the views have been laid out.
    	final Handler handler = new Handler();
		// The Handler uses this thread's looper, so the task runs on a later pass of the same
		// thread.
		handler.post(new ScrollToCurrentViewTask(this));
    }
    
    /**
     * Creates the gesture detector used instead of standard
     * touch scrolling.
     */
    public void initGestureDetector(){
    	 // Until this is called, onInterceptTouchEvent returns false for every event.
    	 mGestureDetector = new GestureDetector(this.getContext(), new FlingGestureListener(NonScrollingHorizontalScrollView.this));
    }
    
	/**
	 * Return number of "views" / screen sized pages the View contains.
	 */
	final int getNoViews(){
		// Returns 0 when there is no child or this view has not been measured yet.
		final int width = this.getMeasuredWidth();
		return ( this.getChildCount() > 0 && width > 0)? 
				(int) Math.ceil((double) this.getChildAt(0).getMeasuredWidth() / width) : 0;
	}
	
	/**
	 * Returns the index of the view the horizontal scroll view is
	 * currently scrolled to.
	 * 
	 */
	public int getCurrentViewIndex(){
		// Example: width 1080 and scrollX 1500 give index 1, since 1500 < 2160. With no pages, or
		// scrollX past the last page, index stays 0.
		final int noViews = getNoViews();
		int index = 0;
		final float viewWidth = this.getMeasuredWidth();
		final float scrollPosition = this.getScrollX();
		
		if(noViews >0){
			for(int i=0; i<noViews; i++){
				if(scrollPosition < ((i+1) * viewWidth)){
					index = i;
					break;
				}
			}
			
			Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW getCurrentViewIndex : " + 
					index + " " + viewWidth + " " + scrollPosition);
			
		}
		
		return index;
	}
	
	/**
	 * Scroll to the view indicated by the viewIndex.
	 */
	public void scrollToViewAtIndex(int viewIndex){
		Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW scrollToViewAtIndex: " + viewIndex );
		
		final int width = this.getMeasuredWidth();
		final int mNoViews = getNoViews();
		
		// Page i starts at i times the view width; width 1080 and index 2 scroll to x 2160.
		this.smoothScrollTo(width * viewIndex, 0);
		
		Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW scrollToViewAtIndex scrolling to: " + 
				(width * viewIndex) + " " + AndroidUtils.pxToDp(this.getContext(),width * viewIndex));
		
		// Buttons follow the requested index, not the position the smooth scroll ends at.
		updateButtonVisibility(viewIndex);
	}
	
	 /**
	  * Hides Previous on the first page and Next on the last. Buttons not yet created are skipped.
	  */
	 final void updateButtonVisibility(int index){
	    	
	    	Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW updateButtonVisability index : " + index + " " + this.getNoViews());
	    	
	    	if(previousButton != null){
		    	if(index == 0){
		    		previousButton.setVisibility(View.GONE);
		    	}else{
		    		previousButton.setVisibility(View.VISIBLE);
		    	}
	    	}
	    	
	    	if(nextButton != null){
		    	if(index == this.getNoViews()-1){
		    		nextButton.setVisibility(View.GONE);
		    	}else{
		    		nextButton.setVisibility(View.VISIBLE);
		    	}
	    	}
	    	
	    }
	    
 	/**
  	 * Add the next / previous buttons to the parent view.
  	 */
     public void addNavigationButtons(){
   		  // Each button is created only once, so repeated calls add nothing more.
   		  if(previousButton == null ){
	   		  previousButton = new Button(this.getContext());
	   		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   		  params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	   		  // ALIGN_TOP refers to this view's id and only works when the parent is a
	   		  // RelativeLayout.
	   		  params.addRule(RelativeLayout.ALIGN_TOP, this.getId());
	   		  // The negative 15 dp top margin lifts the button above this view's top edge.
	   		  params.setMargins(params.leftMargin, (int)AndroidUtils.dpToPx(this.getContext(),-15), params.rightMargin, params.bottomMargin);
	   		  previousButton.setLayoutParams(params);
	   		  previousButton.setText(this.getContext().getResources().getString(R.string.fa_angle_left));
	   		  previousButton.setTextColor(this.getContext().getResources().getColor(R.color.orange));
	   		  previousButton.setBackgroundColor(Color.TRANSPARENT);
	   		  previousButton.setTextSize(35);
	   		  previousButton.setTypeface(AndroidUtils.getIconTypeface(this.getContext()));
		   	  
	   		previousButton.setOnClickListener(new PreviousClickListener(this));
	   		
	   		// Next/Previous buttons are placed on the parent view
	   		// so they don't scroll with the content.
	   		  ((ViewGroup)(this.getParent())).addView(previousButton);
   		  }
   		  
   		  if(nextButton == null){
	   		  nextButton = new Button(this.getContext());
	   		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	   		  params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	   		  params.addRule(RelativeLayout.ALIGN_TOP, this.getId());
	   		  params.setMargins(params.leftMargin, (int)AndroidUtils.dpToPx(this.getContext(),-15), params.rightMargin, params.bottomMargin);
	   		  nextButton.setLayoutParams(params);
	   		  nextButton.setText(this.getContext().getResources().getString(R.string.fa_angle_right));
	   		  nextButton.setTextColor(this.getContext().getResources().getColor(R.color.orange));
	   		  nextButton.setBackgroundColor(Color.TRANSPARENT);
	   		  nextButton.setTextSize(35);
	   		  nextButton.setTypeface(AndroidUtils.getIconTypeface(this.getContext()));
		   	  nextButton.setOnClickListener(new NextClickListener(this));
		   	  ((ViewGroup)(this.getParent())).addView(nextButton);
   		  }
     }
}
