/*
 * Image carousel that fills a ViewFlipper with images loaded by URL, shows one indicator dot per
 * image and flips forward on a Timer. The timer's AutoFlipTask posts to FlipperHandler, which
 * advances the shared currentIndex. Swipes caught in onInterceptTouchEvent step that same index
 * back or forth. Each flip runs a one-shot task, and the end of an incoming slide animation
 * schedules the next one. onFinishInflate must run before setImages, which uses the flipper and
 * indicator that it looks up.
 */
package com.taobao.wireless.tbcharge.chargebiz.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.ImageLoader;
import com.taobao.wireless.tbcharge.R;

import java.util.ArrayList;
import java.util.Timer;

public class ShowCaseFlipper
extends RelativeLayout
implements View.OnClickListener, Animation.AnimationListener {
  /**
   * Total images added over all setImages calls. It is also the modulus for auto flips and the
   * number of indicator dots.
   */
  int count;
  int currentIndex;
  Context context;
  boolean autoFlip;
  boolean swiped;
  /**
   * Delay in milliseconds before each one-shot auto flip.
   */
  int flipInterval;
  View closeView;
  LinearLayout indexIndicator;
  CacheManager cacheManager;
  HttpHelper httpHelper;
  ImageLoader imageLoader;
  ViewFlipper viewFlipper;
  AutoFlipTask autoFlipTask;
  /**
   * A single Timer whose one-shot tasks are replaced on each restart rather than repeated.
   */
  Timer timer;
  Handler handler;
  Animation slideLeftIn;
  Animation slideLeftOut;
  Animation slideRightIn;
  Animation slideRightOut;
  /**
   * Bounds for manual swipes: the first image ever added, and the last image of the most recent
   * setImages call.
   */
  View firstView;
  View lastView;
  /**
   * Signed horizontal drag total for the current gesture; positive means the finger moved right.
   */
  private int swipeOffset;
  private final int minCount;
  private float downX;
  private float moveX;
  int selectedIndicatorRes;
  int indicatorRes;
  /**
   * Incremented by each FlipImageView as its bitmap arrives, and compared with count to reveal the
   * view.
   */
  int loadedCount;
  IndexSelectListener indexListener;
  CloseListener closeListener;


  public ShowCaseFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
    minCount = 1;
    swiped = false;
    autoFlip = true;
    flipInterval = 3000;
    swipeOffset = 0;
    downX = -1;
    moveX = -1;
    timer = new Timer();
    handler = new FlipperHandler(this);

    this.context = context;

    slideRightIn = AnimationUtils.loadAnimation(this.context, R.anim.slide_right_in);
    // Only the two incoming animations get this listener, so the next flip is scheduled once per
    // transition rather than twice.
    slideRightIn.setAnimationListener(this);

    slideRightOut = AnimationUtils.loadAnimation(this.context, R.anim.slide_right_out);

    slideLeftIn = AnimationUtils.loadAnimation(this.context, R.anim.slide_left_in);
    slideLeftIn.setAnimationListener(this);

    slideLeftOut = AnimationUtils.loadAnimation(this.context, R.anim.slide_left_out);

    cacheManager = CacheManager.instance;
    cacheManager.init(this.context);

    httpHelper = HttpHelper.instance;
    httpHelper.init(this.context);

    imageLoader = new ImageLoader(cacheManager, httpHelper);
  }


  /**
   * Cancels any pending flip and schedules one new flip after flipInterval. With fewer than two
   * images nothing is scheduled.
   */
  private void restartAutoFlip() {
    if (this.count > 1) {
      if (this.autoFlipTask != null) {
        this.autoFlipTask.cancel();
      }

      // Purging removes cancelled tasks from the timer queue, so repeated restarts don't pile them
      // up.
      timer.purge();

      this.autoFlipTask = new AutoFlipTask(this);
      timer.schedule(this.autoFlipTask, this.flipInterval);
    }
  }


  /**
   * Gives the dot at currentIndex the selected drawable and every other dot the normal one.
   * Nothing changes while the indicator isn't shown.
   */
  void updateIndicator(int currentIndex) {
    if (!indexIndicator.isShown()) {
      return;
    }

    ImageView indexItem;
    int index = 0;
    while (index < indexIndicator.getChildCount()) {
      indexItem = (ImageView)indexIndicator.getChildAt(index);

      if (index == currentIndex) {
        indexItem.setImageResource(this.selectedIndicatorRes);
      } else {
        indexItem.setImageResource(this.indicatorRes);
      }

      index++;
    }
  }


  public final void setIndexListener(IndexSelectListener indexListener) {
    this.indexListener = indexListener;
  }


  public final void setCloseListener(CloseListener closeListener) {
    this.closeListener = closeListener;
  }


  /**
   * Adds one FlipImageView per URL and starts its load. It then rebuilds the indicator with one
   * dot per image in total and restarts auto flipping when there is more than one image.
   */
  public final void setImages(ArrayList<String> imageList) {
    this.selectedIndicatorRes = R.drawable.index_indicator_select;
    this.indicatorRes = R.drawable.index_indicator;
    int size = imageList.size();

    // count grows across calls: 3 images and then 2 give 5 dots, while tags restart at 0 for each
    // batch.
    this.count += size;

    int index = 0;
    FlipImageView child;
    while (index < size) {
      child = new FlipImageView(this, this.context);
      child.setBackgroundColor(Color.WHITE);
      child.setAdjustViewBounds(true);
      child.setScaleType(ScaleType.FIT_XY);
      this.imageLoader.display(imageList.get(index), child, -1, -1);
      this.viewFlipper.addView(child);
      child.setOnClickListener(this);
      child.setTag(Integer.valueOf(index));

      // firstView is kept from the first call only.
      if (index == 0 && this.firstView == null) {
        this.firstView = child;
      }

      // lastView moves to the end of the newest batch, which bounds forward swipes.
      if (index == size - 1) {
        this.lastView = child;
      }

      index++;
    }

    if (this.count > 1) {
      this.indexIndicator.removeAllViews();
      ImageView indicatorImage;
      index = 0;
      while (index < this.count) {
        indicatorImage = new ImageView(this.context);
        indicatorImage.setAdjustViewBounds(true);
        indicatorImage.setScaleType(ScaleType.CENTER_INSIDE);
        indicatorImage.setImageResource(this.indicatorRes);
        indicatorImage.setPadding(2, 0, 2, 0);
        this.indexIndicator.addView(indicatorImage);

        index++;
      }

      updateIndicator(0);
      this.restartAutoFlip();
    }
  }


  /**
   * Chains the next tick: each incoming slide animation that ends schedules one more flip.
   */
  public void onAnimationEnd(Animation animation) {
    restartAutoFlip();
  }


  public void onAnimationRepeat(Animation animation) {
  }


  public void onAnimationStart(Animation animation) {
  }


  /**
   * The close view hides the whole carousel and notifies closeListener. Any other clicked view is
   * a slide whose Integer tag goes to indexListener.
   */
  public void onClick(View target) {
    if (target == closeView) {
      this.setVisibility(View.GONE);
      if (closeListener != null) {
        closeListener.onClose();
      }
    } else {
      if (indexListener != null) {
        indexListener.onIndexSelected(((Integer)target.getTag()).intValue());
      }
    }
  }


  /**
   * Claims every touch that reaches this layout itself, so touches do not fall through to views
   * underneath.
   */
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // The inflated layout must contain the showCase, indexIndicator and close ids; setImages and
    // the touch handling rely on these references.
    viewFlipper = (ViewFlipper)findViewById(R.id.showCase);
    indexIndicator = (LinearLayout)findViewById(R.id.indexIndicator);
    closeView = findViewById(R.id.close);
    closeView.setOnClickListener(this);
  }


  /**
   * Drops the pending flip, so the timer thread no longer holds this view once it is gone.
   */
  @Override
  protected void onDetachedFromWindow() {
    if (this.autoFlipTask != null) {
      this.autoFlipTask.cancel();
    }
    timer.purge();
    super.onDetachedFromWindow();
  }


  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      // A new gesture cancels the pending auto flip and resets the drag total.
      case MotionEvent.ACTION_DOWN:
        swiped = false;
        swipeOffset = 0;
        downX = event.getX();
        if (autoFlipTask != null) {
          autoFlipTask.cancel();
        }

        timer.purge();
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Example: a finger down at x 120 that moves through 100, 90 and 70 sums to -50. That is a
        // leftward drag over 40 px, which shows the next image.
        float swipeDistance = Math.abs(swipeOffset);

        // Swipes count only while autoFlip is set; shorter drags are left to the child slides as
        // taps.
        if (autoFlip && swipeDistance > 40) {
          swiped = true;

          if (swipeOffset > 0) {
            // To previous image
            if (!viewFlipper.getCurrentView().equals(firstView)) {
              currentIndex--;

              viewFlipper.setInAnimation(slideLeftIn);
              viewFlipper.setOutAnimation(slideRightOut);
              viewFlipper.showPrevious();

              updateIndicator(currentIndex);
            }
          } else if (swipeOffset < 0) {
            // To next image
            if (!viewFlipper.getCurrentView().equals(lastView)) {
              currentIndex++;

              viewFlipper.setInAnimation(slideRightIn);
              viewFlipper.setOutAnimation(slideLeftOut);
              viewFlipper.showNext();

              updateIndicator(currentIndex);
            }
          }
        }

        // The flip is restarted after every gesture, because DOWN cancelled it. A swipe then
        // returns true, which takes the gesture from the child slide, so the child gets
        // ACTION_CANCEL instead of a click.
        this.restartAutoFlip();

        // Swipe occurred
        if (swiped) return true;
        break;

      case MotionEvent.ACTION_MOVE:
        moveX = event.getX();
        // Adds the delta since the previous event, so the sum equals the net distance from the
        // down point.
        swipeOffset += (int)(moveX - downX);
        downX = moveX;
        break;

      default:
        break;
    }

    return super.onInterceptTouchEvent(event);
  }
}
