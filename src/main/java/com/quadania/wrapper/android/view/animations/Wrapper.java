/*
 * Plays ready-made view animations from the YoYo library and reports their progress as B4A events.
 * The setters only store settings in fields, and nothing runs until Animate reads those fields,
 * builds a fresh YoYo chain and plays it on a view. Animate keeps the handle that playOn returns,
 * which IsRunning, IsStarted, Stop and IsInitialized then query. Initialize must be called before
 * an animation starts, because the listener callbacks read bax and eventName to raise the start,
 * end and cancel events.
 */
package com.quadania.wrapper.android.view.animations;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * These annotations register the class with B4A under the short name AndroidViewAnimations.
 */
@BA.Author("Author: Alex Sample - B4a Wrapper: Sam Example")
@BA.ShortName("AndroidViewAnimations")
@BA.Version(1.10f)

public class Wrapper extends AbsObjectWrapper<YoYo> {
    
    /**
     * Handle to the most recently played animation. It stays null until the first Animate call,
     * and each later call replaces it, so the query methods only ever see the latest animation.
     */
    private YoYo.YoYoString animMe;
    
    /**
     * Lower-cased prefix for event sub names, such as "anim" giving "anim_animationend".
     */
    private String eventName;
    
    /**
     * Set by Initialize and used by the listener to look up and raise events. It is null until
     * Initialize runs.
     */
    private BA bax;
    
    public void Initialize(BA ba, String name){
        
        this.bax = ba;
        // Lower-casing with BA.cul makes the built sub names, such as "anim_animationstart", match
        // the names passed to subExists.
        this.eventName = name.toLowerCase(BA.cul);
        
    }

    //Set the default value for animation
    private Techniques tmpTechniques = Techniques.Bounce;
    /**
     * The default duration is 1000 ms and the default delay is 0 ms.
     */
    private Long tmpDuration = 1000L;
    private Long tmpDelay = 0L;
    private Float tmpPivotX;
    /**
     * The chained assignment stores 0.0F in tmpPivotX first and then in tmpPivotY, so both pivots
     * start at 0.0F even though tmpPivotX has no initializer of its own.
     */
    private Float tmpPivotY = tmpPivotX = 0.0F;
    /**
     * The value 1 is the same as REPEAT_MODE_RESTART.
     */
    private int tmpRepeatMode = 1;
    /**
     * Counts total plays, not extra repeats: Animate passes this value minus one to repeat, so 1
     * gives repeat(0) and 3 gives repeat(2).
     */
    private int tmpRepetTimes = 1;
    /**
     * This default matches INTERPOLATOR_ACCELERATE_DECELERATE.
     */
    private Interpolator tmpInterpolator = new AccelerateDecelerateInterpolator();
    
    //Interpolator constants 
    public int INTERPOLATOR_ACCELERATE_DECELERATE = 1;
    /**
     * These codes are compared one by one in setInterpolator, where a value that matches none of
     * them leaves the current interpolator unchanged.
     */
    public int INTERPOLATOR_ANTICIPATE_OVERSHOOT = 2;
    public int INTERPOLATOR_ACCELERATE = 3;
    public int INTERPOLATOR_ANTICIPATE = 4;
    public int INTERPOLATOR_BOUNCE = 5;
    public int INTERPOLATOR_DECELERATE = 6;
    public int INTERPOLATOR_LINEAR = 7;
    
    //Repeat mode constants
    public int REPEAT_MODE_RESTART = 1;
    /**
     * The repeat mode value is stored and passed to repeatMode as is, with no check against these
     * two codes.
     */
    public int REPEAT_MODE_REVERSE = 2;
    
    //Play the animation with the current settings on the given view
    public void Animate(Object target){
        // Each call reads the fields at that moment, so a setter called afterwards affects only
        // the next Animate and not the animation already playing. The target is cast to View, so
        // passing any other object throws ClassCastException.
        animMe = YoYo.with(this.tmpTechniques)
                .duration(this.tmpDuration)
                .repeat(this.tmpRepetTimes-1)
                .delay(this.tmpDelay)
                .pivot(this.tmpPivotX, this.tmpPivotY)
                .repeatMode(this.tmpRepeatMode)
                .interpolate(this.tmpInterpolator)
                .withListener(new Animator.AnimatorListener() {
					
					// Each event is raised only when a sub with the matching name exists.
					@Override
					public void onAnimationStart(Animator animation) {
						//Raise Event
		                if (bax.subExists(eventName+"_animationstart")) {
		                    // Both the sender and the arguments are null, so the event sub takes
		                    // no parameters.
		                    bax.raiseEvent(null, eventName+"_animationstart", null);
		                }
						
					}
					
					// A repeat raises no event.
					@Override
					public void onAnimationRepeat(Animator animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						//Raise Event
		                if (bax.subExists(eventName+"_animationend")) {
		                    // Raised when the animation finishes.
		                    bax.raiseEvent(null, eventName+"_animationend", null);
		                }
						
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						//Raise Event
		                if (bax.subExists(eventName+"_animationcancel")) {
		                    // Raised when the animation is cancelled.
		                    bax.raiseEvent(null, eventName+"_animationcancel", null);
		                }
						
					}
				})
                .playOn((View) target);
    }
    
    //Parameters Setter 
    
    public void setTechniques(Techniques technique){
        this.tmpTechniques = technique;
    }
    
    public void setDuration(Long duration){
        this.tmpDuration = duration;
    }
    
    public void setDelay(Long delay){
        this.tmpDelay = delay;
    }
    
    /**
     * The float is boxed into the Float field that Animate passes to pivot.
     */
    public void setPivotX(float px){
        this.tmpPivotX = px;
    }
    
    public void setPivotY(float py){
        this.tmpPivotY = py;
    }
    
    public void setRepeatMode(int mode){
        this.tmpRepeatMode = mode;
    }
    
    public void setRepeatTimes(int times){
        // Remember that Animate subtracts one, as shown at the tmpRepetTimes field.
        this.tmpRepetTimes = times;
    }
    
    //METHODS
    
    public boolean IsRunning(){
        // Returns false before the first Animate, since no handle exists yet.
        if(animMe==null){
            return false;
        }
        else{
            return animMe.isRunning();
        }
    }
    
    /**
     * Like IsRunning, this returns false until Animate has stored a handle.
     */
    public boolean IsStarted(){
        if(animMe==null){
            return false;
        }
        else{
            return animMe.isStarted();
        }
    }
    
    /**
     * Does nothing before the first Animate. Otherwise it stops the latest animation and passes
     * reset on to YoYo.
     */
    public void Stop(boolean reset){
        if(animMe!=null){
            animMe.stop(reset);
        }       
    }

    //Setting interpolator type
    public void setInterpolator(int type){

        // Each code from the INTERPOLATOR_ constants maps to a new interpolator instance, which
        // Animate then uses.
        if(type == INTERPOLATOR_ACCELERATE_DECELERATE){
            this.tmpInterpolator = new AccelerateDecelerateInterpolator();
        }
        else if(type == INTERPOLATOR_ANTICIPATE_OVERSHOOT){
            this.tmpInterpolator =  new AnticipateOvershootInterpolator();
        }
        else if(type == INTERPOLATOR_ACCELERATE){
            this.tmpInterpolator = new AccelerateInterpolator();
        }
        else if(type == INTERPOLATOR_ANTICIPATE){
            this.tmpInterpolator = new AnticipateInterpolator();
        }
        else if(type == INTERPOLATOR_BOUNCE){
            this.tmpInterpolator = new BounceInterpolator();
        }
        else if(type == INTERPOLATOR_DECELERATE){
            this.tmpInterpolator =  new DecelerateInterpolator();
        }
        else if(type == INTERPOLATOR_LINEAR){
            this.tmpInterpolator = new LinearInterpolator();
        }
    }
    
    //Methods
    @Override
    public boolean IsInitialized(){
        // Reports whether Animate has run at least once, not whether Initialize was called, so it
        // stays false after Initialize alone.
        if(animMe == null){
            return false;
        }
        else{ return true; } 
    }
    
    //Animation Techniques Public Constants
    
    public Techniques TECHNIQUES_BOUNCE = Techniques.Bounce;
    
    /**
     * Each constant holds a Techniques value to pass to setTechniques.
     */
    public Techniques TECHNIQUES_BOUNCE_IN = Techniques.BounceIn;
    public Techniques TECHNIQUES_BOUNCE_IN_UP = Techniques.BounceInUp;
    public Techniques TECHNIQUES_BOUNCE_IN_DOWN = Techniques.BounceInDown;
    public Techniques TECHNIQUES_BOUNCE_IN_LEFT = Techniques.BounceInLeft;
    public Techniques TECHNIQUES_BOUNCE_IN_RIGHT = Techniques.BounceInRight;
    public Techniques TECHNIQUES_DROPOUT = Techniques.DropOut;
    public Techniques TECHNIQUES_FADE_IN = Techniques.FadeIn;
    public Techniques TECHNIQUES_FADE_IN_RIGHT = Techniques.FadeInRight;
    public Techniques TECHNIQUES_FADE_IN_LEFT = Techniques.FadeInLeft;
    public Techniques TECHNIQUES_FADE_IN_DOWN = Techniques.FadeInDown;
    public Techniques TECHNIQUES_FADE_IN_UP = Techniques.FadeInUp;
    public Techniques TECHNIQUES_FADE_OUT = Techniques.FadeOut;
    public Techniques TECHNIQUES_FADE_OUT_RIGHT = Techniques.FadeOutRight;
    public Techniques TECHNIQUES_FADE_OUT_LEFT = Techniques.FadeOutLeft;
    public Techniques TECHNIQUES_FADE_OUT_DOWN = Techniques.FadeOutDown;
    public Techniques TECHNIQUES_FADE_OUT_UP = Techniques.FadeOutUp;
    public Techniques TECHNIQUES_FLASH = Techniques.Flash;
    public Techniques TECHNIQUES_FLIP_IN_X = Techniques.FlipInX;
    public Techniques TECHNIQUES_FLIP_IN_Y = Techniques.FlipInY;
    public Techniques TECHNIQUES_FLIP_OUT_X = Techniques.FlipOutX;
    public Techniques TECHNIQUES_FLIP_OUT_Y = Techniques.FlipOutY;
    public Techniques TECHNIQUES_HINGE = Techniques.Hinge;
    public Techniques TECHNIQUES_LANDING = Techniques.Landing;
    public Techniques TECHNIQUES_PULSE = Techniques.Pulse;
    public Techniques TECHNIQUES_ROLL_IN = Techniques.RollIn;
    public Techniques TECHNIQUES_ROLL_OUT = Techniques.RollOut;
    public Techniques TECHNIQUES_ROTATE_IN = Techniques.RotateIn;
    public Techniques TECHNIQUES_ROTATE_IN_DOWN_LEFT = Techniques.RotateInDownLeft;
    public Techniques TECHNIQUES_ROTATE_IN_DOWN_RIGHT = Techniques.RotateInDownRight;
    public Techniques TECHNIQUES_ROTATE_IN_UP_LEFT = Techniques.RotateInUpLeft;
    public Techniques TECHNIQUES_ROTATE_IN_UP_RIGHT = Techniques.RotateInUpRight;
    public Techniques TECHNIQUES_ROTATE_OUT = Techniques.RotateOut;
    public Techniques TECHNIQUES_ROTATE_OUT_DOWN_LEFT = Techniques.RotateOutDownLeft;
    public Techniques TECHNIQUES_ROTATE_OUT_DOWN_RIGHT = Techniques.RotateOutDownRight;
    public Techniques TECHNIQUES_ROTATE_OUT_UP_LEFT = Techniques.RotateOutUpLeft;
    public Techniques TECHNIQUES_ROTATE_OUT_UP_RIGHT = Techniques.RotateOutUpRight;
    public Techniques TECHNIQUES_RUBBER_BAND = Techniques.RubberBand;
    public Techniques TECHNIQUES_SHAKE = Techniques.Shake;
    public Techniques TECHNIQUES_SLIDE_IN_DOWN = Techniques.SlideInDown;
    public Techniques TECHNIQUES_SLIDE_IN_LEFT = Techniques.SlideInLeft;
    public Techniques TECHNIQUES_SLIDE_IN_RIGHT = Techniques.SlideInRight;
    public Techniques TECHNIQUES_SLIDE_IN_UP = Techniques.SlideInUp;
    public Techniques TECHNIQUES_SLIDE_OUT_DOWN = Techniques.SlideOutDown;
    public Techniques TECHNIQUES_SLIDE_OUT_LEFT = Techniques.SlideOutLeft;
    public Techniques TECHNIQUES_SLIDE_OUT_RIGHT = Techniques.SlideOutRight;
    public Techniques TECHNIQUES_SLIDE_OUT_UP = Techniques.SlideOutUp;
    public Techniques TECHNIQUES_STAND_UP = Techniques.StandUp;
    public Techniques TECHNIQUES_SWING = Techniques.Swing;
    public Techniques TECHNIQUES_TADA = Techniques.Tada;
    public Techniques TECHNIQUES_TAKING_OFF = Techniques.TakingOff;
    public Techniques TECHNIQUES_WAVE = Techniques.Wave;
    public Techniques TECHNIQUES_WOBBLE = Techniques.Wobble;
    public Techniques TECHNIQUES_ZOOM_IN = Techniques.ZoomIn;
    public Techniques TECHNIQUES_ZOOM_IN_DOWN = Techniques.ZoomInDown;
    public Techniques TECHNIQUES_ZOOM_IN_LEFT = Techniques.ZoomInLeft;
    public Techniques TECHNIQUES_ZOOM_IN_RIGHT = Techniques.ZoomInRight;
    public Techniques TECHNIQUES_ZOOM_IN_UP = Techniques.ZoomInUp;
    public Techniques TECHNIQUES_ZOOM_OUT = Techniques.ZoomOut;
    public Techniques TECHNIQUES_ZOOM_OUT_DOWN = Techniques.ZoomOutDown;
    public Techniques TECHNIQUES_ZOOM_OUT_LEFT = Techniques.ZoomOutLeft;
    public Techniques TECHNIQUES_ZOOM_OUT_RIGHT = Techniques.ZoomOutRight;
    public Techniques TECHNIQUES_ZOOM_OUT_UP = Techniques.ZoomOutUp;
    
    
    
    
}
