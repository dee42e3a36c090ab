package com.elvoria.chinesenewyear.func;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button that the wallpaper screen's layout declares for setwallpaper.
 */
public class Button extends AppCompatButton {
    /**
     * Layout inflation calls this two-argument constructor.
     */
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
