/*
 * A custom View that draws a tally sheet. It shows a pub-name header, then one row per drink with
 * tally strokes or a count, the name and a price line, and under the rows a sum that can include a
 * tip. A vertical slider strip runs down the right edge. onSizeChanged turns the view size and
 * fixed ratios into pixel metrics, and onDraw and the gesture handlers use them. Touches go
 * through a GestureDetector, which changes only activeDrink and the touch circle. Adding and
 * removing drinks is left to the listeners, which call addDrink and delDrink.
 */
package eu.renlanix.pubbuddy;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PbScreen extends View {
	private Paint mBckGround,mScreenLines,mText,mSliderText,mLine;
	private BlurMaskFilter mNormalBlur;
	/**
	 * Colours here are ARGB ints. The selection colour has its own alpha, so highlighted rows stay
	 * partly transparent.
	 */
	private int backGround=0xffc0d8ff;
	private int selBackGround=0xaf3066ff;
	private int screenLineColor=0xff888888;
	private int screenLineWidth=3;
	private int mWidth,mHeight;
	private int mSmallTextColor=0xffb3b3b3;
	private int mTextColor=0xff444444;
	private int mTextHighlited=0xff0000c8;
	private float defX,defY;
	private String SliderText;
	private int padding=5;
	private int mLinePadd=4;
	private int mDrawType=PubBuddyActivity.DRAW_LINES;
	/**
	 * Set at the end of init. onDraw draws nothing until then.
	 */
	private boolean canDraw=false;
	private GestureDetector mDetector;
	private List<DrinkItem> DrinkList;
	/**
	 * A fraction of the shorter side of the view. iSliderWidth is derived from it only in
	 * onSizeChanged.
	 */
	private double mSliderWidth=0.25;
	/**
	 * A fraction of the view height that a fling along the slider must exceed.
	 */
	private double minSlide=0.3;
	private double pubNameHeight=0.09;
	private int iPubNameHeight=0;
	private int iminSlide=0;
	private int iSliderWidth=0;
	/**
	 * The usable height is split into this many rows. getMaxItems gives one less, which leaves the
	 * last row for the sum bar.
	 */
	private int row_coutn=10;
	private int iTextSize=0;
	private OnAddItemListener onAddItemListener=null;
	private OnDelItemListener onDelItemListener=null;
	private OnSelItemListener onSelItemListener=null;
	private OnSumItemListener onSumItemListener=null;
	private OnRemItemListener onRemItemListener=null;
	private OnSelPubListener onSelPubListener=null;
	/**
	 * The index into DrinkList of the highlighted row. Taps, addDrink and delDrink change it.
	 */
	private int activeDrink=0;
	private boolean TipEna=true;
	/**
	 * A tip percentage: a value of 10 adds 10% of the sum.
	 */
	private double TipVal=10;
	private String pubName="Pub";
	private boolean mShowBackgroundPic=true;
	
	public PbScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * The paints are made once here and then recoloured and resized on each draw.
	 * mShowBackgroundPic is still true at this point, so the paper background is always set at
	 * construction.
	 */
	private void init(){
		mBckGround=new Paint(Paint.ANTI_ALIAS_FLAG);
		mBckGround.setColor(backGround);
		mBckGround.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
		mScreenLines=new Paint(Paint.ANTI_ALIAS_FLAG);
		mScreenLines.setColor(screenLineColor);
		mScreenLines.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
		mText=new Paint(Paint.ANTI_ALIAS_FLAG);
		mText.setColor(0xff444444);
		mText.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
		mText.setStrokeWidth(3);
		mSliderText=new Paint(Paint.ANTI_ALIAS_FLAG);
		mSliderText.setColor(screenLineColor);
		mSliderText.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
		mLine=new Paint(Paint.ANTI_ALIAS_FLAG);
		mLine.setColor(screenLineColor);
		mLine.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.NORMAL));
		mLine.setAlpha(200);
		mNormalBlur=new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
		mDetector=new GestureDetector(getContext(), new myGesture());
		mDetector.setIsLongpressEnabled(true);
		DrinkList=new ArrayList<DrinkItem>();
		if (mShowBackgroundPic){
		setBackgroundResource(R.raw.dreckiges_papier480x800);
		}
		canDraw=true;
	}
	public void setOnAddItemListener(OnAddItemListener listener){
		onAddItemListener=listener;
	}
	public void setOnDelItemListener(OnDelItemListener listener){
		onDelItemListener=listener;
	}
	public void setOnSelItemListener(OnSelItemListener listener){
		onSelItemListener=listener;
	}
	public void setOnSumItemListener(OnSumItemListener listener){
		onSumItemListener=listener;
	}
	public void setOnRemItemListener(OnRemItemListener listener){
		onRemItemListener=listener;
	}
	public void setOnSelPubListener(OnSelPubListener listener){
		onSelPubListener=listener;
	}
	public interface OnAddItemListener{
		public void onAddItem();
	}
	public interface OnDelItemListener{
		public void onDelItem();
	}
	public interface OnSelItemListener{
		public void onSelItem();
	}
	public interface OnSumItemListener{
		public void onSumItem();
	}
	public interface OnRemItemListener{
		public void onRemItem();
	}
	public interface OnSelPubListener{
		public void onSelPub();
	}
	public void setPubName(String name){
		pubName=name;
	}
	public void setSliderText(String Slider_Text){
		SliderText=Slider_Text;
	}
	public String getSliderText(){return SliderText;}
	/**
	 * The new drink becomes the active, highlighted row.
	 */
	public void addDrink(DrinkItem drink){
		DrinkList.add(drink);
		activeDrink=DrinkList.size()-1;
	}
	/**
	 * Removing row 3 makes row 2 active. Removing row 0 leaves activeDrink unchanged, even if it
	 * now points past the end of the list. An index outside the list makes ArrayList throw.
	 */
	public void delDrink(int index){
		DrinkList.remove(index);
		if(index>0) activeDrink=index-1;
	}
	/**
	 * activeDrink is not reset here.
	 */
	public void clearDrinks(){
		DrinkList.clear();
	}
	public int getActiveDrink(){return activeDrink;}
	public int getDrinksCount(){return DrinkList.size();}
	public void setLineDrawType(int mLineDrawType)
	{
		mDrawType=mLineDrawType;
	}
	/**
	 * The new ratio affects drawing and hit testing only after the next onSizeChanged, because
	 * iSliderWidth is computed there.
	 */
	public void setSliderWidth(double sliderWidth){
		mSliderWidth=sliderWidth;
	}
	public double getSliderWidth(){return mSliderWidth;}
	/**
	 * Besides the background image, this flag controls whether onDraw paints the colour wash at
	 * half alpha.
	 */
	public void setShowBackgorundPic(boolean show){
		mShowBackgroundPic=show;
		if(show){
		setBackgroundResource(R.raw.dreckiges_papier480x800);
		}
		else{
		setBackgroundResource(0);
		}
	}
	public void setBackGround(int color)
	{
		backGround=color;
		invalidate();
		requestLayout();
	}
	public void setSelBackGround(int color){
		selBackGround=color;
		invalidate();
	}
	/**
	 * Applied to mScreenLines in onDraw. The slider text keeps the colour its paint got in init.
	 */
	public void setLineColor(int color){
		screenLineColor=color;
		invalidate();
	}
	public void setSmallTextColor(int color){
		mSmallTextColor=color;
		invalidate();
	}
	public void setTextColor(int color){
		mTextColor=color;
		invalidate();
	}
	public void setHiglitedTextColor(int color){
		mTextHighlited=color;
		invalidate();
	}
	/**
	 * No invalidate is called here, so the new tip shows at the next redraw.
	 */
	public void setTipVal(double tipVal){TipVal=tipVal;}
	public double getTipVal(){return TipVal;}
	public void setTipEna(boolean tipEna){TipEna=tipEna;}
	public boolean getTipEna(){return TipEna;}
	/**
	 * onDraw reads the new padding at once, but the header height and row size take it into
	 * account only after the next size change.
	 */
	public void setPadding(int padding_)
	{
		padding=padding_;
	}
	public int getPadding(){
		return padding;
	}
	/**
	 * One row is left free for the sum bar.
	 */
	public int getMaxItems(){return row_coutn-1;}
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	/**
	 * Drops one character at a time and appends "..." until the measured width fits maxWidth, or
	 * until no character is left, which returns "..." alone. Text that already fits is returned
	 * without the ellipsis.
	 */
	private String TrimToSize(String OrigText,double maxWidth,Paint mPaint){
		String outText=OrigText;
		String inText=OrigText;
		float curWidth=mPaint.measureText(outText);
		while(curWidth>maxWidth && inText.length()>0){
		inText=inText.substring(0, inText.length()-1);
		outText=inText+"...";
		curWidth=mPaint.measureText(outText);
		}	
		return outText;
	}
	
	/**
	 * The drawing order is: background, divider lines, touch circle, rotated slider text, pub
	 * name, drink rows, and last the sum bar, so later items paint over earlier ones.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(canDraw){
			mBckGround.setColor(backGround);
			// With the paper picture shown, the colour wash is drawn at half alpha so that the
			// picture shows through. Alpha is reset afterwards because mBckGround is reused for
			// the selection colour.
			if(mShowBackgroundPic){
			mBckGround.setAlpha(128);
			}
			 canvas.drawRect(0, 0, mWidth, mHeight, mBckGround);
			 mBckGround.setAlpha(255);
			 mBckGround.setColor(selBackGround);
			//Draw screen lines
			mScreenLines.setColor(screenLineColor);
			mScreenLines.setStrokeWidth(screenLineWidth);
			//Draw slide bar
			 canvas.drawLine(mWidth-iSliderWidth,padding,mWidth-iSliderWidth,mHeight-padding,mScreenLines);
			//Draw pubname bar
			 canvas.drawLine(padding, iPubNameHeight,mWidth-iSliderWidth,iPubNameHeight,mScreenLines);
			//Draw Touched Item
			 mBckGround.setColor(selBackGround);
			 mBckGround.setAlpha(128);
			 // The circle marks the finger on the slider. At rest it sits at defX, defY, which is
			 // the middle of the strip.
			 canvas.drawCircle(mTouX, mTouY,iSliderWidth/2, mBckGround);
			 mBckGround.setAlpha(255);
			//Draw slider Text
			 canvas.rotate(90);
			 mSliderText.setTextSize(iTextSize);
			 float sliderTextWidth= mSliderText.measureText(SliderText);
			 mSliderText.setAlpha(255);
			 canvas.drawText(SliderText, padding+mHeight/2-sliderTextWidth/2,(mWidth-padding-iSliderWidth/2-iTextSize/4)*-1, mSliderText);
			 canvas.rotate(-90);
			 mText.setTextSize((float)(iTextSize/1.5));
			 mText.setMaskFilter(null);
			 mText.setColor(mTextColor);
			 //Draw pubName
			 	String trimedPubName=TrimToSize(pubName, mWidth-iSliderWidth, mText);
			    canvas.drawText(trimedPubName, padding, iPubNameHeight-padding-(int)(iPubNameHeight*0.2), mText);
			 //Drawdrinks
			    int i=0;
			    double PriceSum=0.0;
			    for(DrinkItem drink:DrinkList){
			    	if(i==activeDrink)
			    	{
			    		mText.setColor(mTextHighlited);
			    		mScreenLines.setColor(mTextHighlited);
			    			    		  
			    		// mBckGround still holds selBackGround at full paint alpha, so the row's
			    		// look comes from that colour's own alpha.
			    		canvas.drawRect(padding, (padding+iPubNameHeight+ (i+1)*iTextSize)-iTextSize,(mWidth-padding-iSliderWidth),(padding+iPubNameHeight+ (i+1)*iTextSize),mBckGround);
			    	}
			    	else
			    	{
			    		mText.setColor(mTextColor);
			    		mScreenLines.setColor(mTextColor);
			    	}			    	
			    	mText.setTextSize(iTextSize);
			    	mText.setMaskFilter(null);
			    	float fdrinkAmount=mText.measureText(Integer.toString(drink.drinkAmount));
			    	// Tally strokes are drawn only for counts up to 15. Larger counts fall back to
			    	// a number.
			    	if(mDrawType==PubBuddyActivity.DRAW_LINES  && drink.drinkAmount<16){
			    		//Draw drink beer style
			    		int xLine1=mWidth-(padding*2)-iSliderWidth;
			    		int xLine2=mWidth-(padding*2)-iSliderWidth;
			    		for(int j=1;j<=drink.drinkAmount;j++){
			    			// Strokes step left by padding*mLinePadd, which is 20 px at the
			    			// defaults. So stroke 1 lies 20 px left of xLine1 and stroke 4 lies 80
			    			// px left of it.
			    			int xLine1r=(xLine1-padding*j*mLinePadd);
			    			int xLine2r=(xLine2-padding*j*mLinePadd);
			    			//every fifth stroke crosses the previous four
			    			if(j%5==0){xLine2r=(xLine2-padding*j*mLinePadd)+padding*mLinePadd*5;}
			    			canvas.drawLine(xLine1r,(padding+(i+1)*iTextSize),xLine2r,(iPubNameHeight+(i+1)*iTextSize-padding), mText);
			    			// After the loop this holds the width the strokes take. For 7 strokes
			    			// with the defaults it is padding+140=145, and the drink name is
			    			// trimmed to fit left of that.
			    			fdrinkAmount=(mWidth-padding-iSliderWidth)-(xLine1r);
			    		}
			    		
			    	}
			    	else //Draw drink number of items-numeric style
			    	{
			    	// The count is drawn so that it ends at the slider divider.
			    	canvas.drawText(Integer.toString(drink.drinkAmount),(mWidth-iSliderWidth-fdrinkAmount-padding),iPubNameHeight+ ((i+1)*iTextSize),mText);
			    	}
			    	//Draw drinks name
			    	mText.setTextSize((int)(iTextSize/2.0));
			    	mText.setMaskFilter(null);
			    	String DrinkNameTrimed=TrimToSize(drink.drinkName, mWidth-iSliderWidth-fdrinkAmount-padding, mText);
			    	canvas.drawText(DrinkNameTrimed, padding, padding+iPubNameHeight+(i+1)*iTextSize-iTextSize/2, mText);
			    	//Draw Item sum
			    	String priceStr=(String.format("%.2f", drink.drinkPrice)+
			    			"x"+Integer.toString(drink.drinkAmount) +"="+String.format("%.2f", drink.drinkAmount*drink.drinkPrice));
			    	PriceSum+=drink.drinkAmount*drink.drinkPrice;
			    	mText.setColor(mSmallTextColor);
			    	float smallTextSize=(float)(iTextSize/2.5);
			    	mText.setTextSize(smallTextSize);
			    	canvas.drawText(priceStr,padding,(i+1)*iTextSize-padding+iPubNameHeight,mText);
			    	mText.setMaskFilter(mNormalBlur);
			    	i++;
			    }
			     		 //Draw Sum bar
					    	mText.setTextSize(iTextSize/2);
					    	mText.setMaskFilter(null);
					    	mText.setColor(mTextColor);
					    	canvas.drawLine(padding*2,padding+iTextSize*i+iPubNameHeight,(mWidth-iSliderWidth-padding*2),padding+iTextSize*i+iPubNameHeight,mScreenLines);
					    	String SumStr=getResources().getString(R.string.TextSum);
					    	String TipStr=getResources().getString(R.string.TextTip);
					    	// The tip is computed always but shown only when TipEna is set. At 10%
					    	// of 23.00 it is 2.30, giving 25.30.
					    	double Tip=(TipVal/100.0)*PriceSum;
					    	if(TipEna){
							    	 canvas.drawText(SumStr+"+"+TipStr,padding, (i+1)*iTextSize+padding+iPubNameHeight-iTextSize/2,mText);
							    	 mText.setTextSize((float)(iTextSize/2.5));
							    	 mText.setColor(mSmallTextColor);
							    	 
									canvas.drawText(String.format("%.2f", PriceSum)+"+"+String.format("%.2f", Tip)+"="+String.format("%.2f",PriceSum+Tip), padding, (i+1)*iTextSize+padding+iPubNameHeight, mText);
					    	}
					    	else{
							     canvas.drawText(SumStr,padding, (i+1)*iTextSize+padding+iPubNameHeight-iTextSize/2,mText);
							     mText.setTextSize((float)(iTextSize/2.5));
							     mText.setColor(mSmallTextColor);
							     canvas.drawText(String.format("%.2f", PriceSum), padding, (i+1)*iTextSize+padding+iPubNameHeight, mText);
					    	}
						 	mText.setMaskFilter(mNormalBlur);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		if(mWidth<mHeight){
			iSliderWidth=(int)(mWidth*mSliderWidth);
		}
		else{
			iSliderWidth=(int)(mHeight*mSliderWidth);
		}
		iPubNameHeight=(int)((mHeight-padding*2)*pubNameHeight);
		iTextSize=(mHeight-iPubNameHeight-padding*2)/row_coutn;
		iminSlide=(int)(mHeight*minSlide);
		defY=mHeight/2;
		defX=mWidth-iSliderWidth/2;
		setTouchPos(defX, defY);
	}
	/**
	 * The current position of the slider circle, read by onDraw.
	 */
	public float mTouX,mTouY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		boolean result = mDetector.onTouchEvent(event);
		if(event.getAction()==MotionEvent.ACTION_UP){
			setTouchPos(defX, defY);
			invalidate();
		}
		return result;
	}
	private void setTouchPos(float x,float y){
		mTouX=x;
		mTouY=y;
	}
	private class myGesture extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			// Left of the strip, the row index is the offset below the header divided by the row
			// height. With the sizes above, y=200 gives (200-76)/71=1. Rows at or past the end of
			// the list, which includes an empty list, report the sum listener. The header band
			// reports the pub listener. Inside the strip the circle follows the finger vertically.
			if(e.getX()<mWidth-iSliderWidth){
				float y=e.getY();
					if(y>(padding+iPubNameHeight)){
						int activeRow=(int)((y-(padding+iPubNameHeight))/(iTextSize));
						if(activeRow<DrinkList.size()){
							  activeDrink=activeRow;
				     	   if (onSelItemListener!=null){onSelItemListener.onSelItem();}
						   performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
						}
						else{if (onSumItemListener!=null){onSumItemListener.onSumItem();}}
						}
					else{
						performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
						if (onSelPubListener!=null){onSelPubListener.onSelPub();}
					}
			}
			else{
				 setTouchPos(defX, e.getY());
			}
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// The non-short-circuit & evaluates all three tests. Both ends must lie in the strip,
			// and the vertical travel must exceed iminSlide, which is 240 px at a height of 800. A
			// top-to-bottom fling calls add, and the opposite direction calls delete.
			if((e1.getX()>mWidth-iSliderWidth)&(e2.getX()>mWidth-iSliderWidth)&(Math.abs(e1.getY()-e2.getY())>iminSlide))
			{	
				
				performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				setTouchPos(defX, defY);
				if(e1.getY()<e2.getY())
				{
					if (onAddItemListener!=null)
					{onAddItemListener.onAddItem();}
					
				}
				else
				{
					if (onDelItemListener!=null){onDelItemListener.onDelItem();}
				}
				invalidate();
			}
			// The circle resets even when the fling did not qualify, so a short swipe does not
			// leave it displaced.
			setTouchPos(defX, defY);
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// The same row arithmetic as onDown applies. Only rows that hold a drink trigger the
			// remove listener. The row was already made active by the onDown that the detector
			// delivers first.
			if(e.getX()<mWidth-iSliderWidth){
				float y=e.getY();
					if(y>padding+iPubNameHeight){
						int activeRow=(int)((y-(padding+iPubNameHeight))/iTextSize);
						if(activeRow<DrinkList.size()){
						performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						if (onRemItemListener!=null){onRemItemListener.onRemItem();}
						}
					}
			}
			invalidate();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only drags that started inside the strip move the circle, and only along the
			// vertical axis.
			if(e1.getX()>mWidth-iSliderWidth){
				 setTouchPos(defX, e2.getY());
			invalidate();
			}
			return true;
		}

		/**
		 * This and onSingleTapUp only request a redraw. The tap itself was handled in onDown.
		 */
		@Override
		public void onShowPress(MotionEvent e) {
			invalidate();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			invalidate();
			return true;
		}

	}
	
}
