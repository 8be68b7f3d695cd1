/*
 * Check box that plays the click sound effect itself whenever the base performClick returns false,
 * so that such a click is still heard.
 */
package com.fk189.fkcloud.view.user.imagePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SuperCheckBox extends AppCompatCheckBox {
    public SuperCheckBox(Context context) {
        super(context);
    }

    public SuperCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick(){
        boolean result =super.performClick();
        if(!result){
            //解决super。performClick被锁导致无声音输出的问题
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        // The base result is returned unchanged, so the sound is the only change in behaviour.
        return result;
    }
}
