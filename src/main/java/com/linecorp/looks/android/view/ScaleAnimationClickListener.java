/*
 * Click listener that forwards each click, with the clicked view, to onButtonClick of the
 * ScaleAnimationBtn it was created with.
 */
package com.linecorp.looks.android.view;

import android.view.View;

final class ScaleAnimationClickListener implements View.OnClickListener {

    private final ScaleAnimationBtn button;

    private ScaleAnimationClickListener(ScaleAnimationBtn button) {

        this.button = button;

    }

    public static View.OnClickListener create(ScaleAnimationBtn button)

    {

        return new ScaleAnimationClickListener(button);

    }

    @Override
    public void onClick(View view)

    {

        button.onButtonClick(view);

    }

}
