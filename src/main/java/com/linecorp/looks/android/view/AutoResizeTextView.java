/*
 * Picks the largest text size, between a minimum and the size the caller requested, at which the
 * text fits the padded area recorded during measurement, using a binary search over whole pixel
 * sizes. Setters that affect layout (text, typeface, caps, line limits, sizes) call refit, which
 * does nothing until the constructor has finished and the view has a non-empty measured area;
 * onSizeChanged refits once the bounds change. Each candidate is tested on a private paint copy: a
 * single-line view checks one unwrapped line, otherwise a StaticLayout must stay within the line
 * limit, break only at spaces, hyphens or newlines, and fit the area.
 */
package com.linecorp.looks.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

public class AutoResizeTextView extends AppCompatTextView {

    private interface SizeTester {
        /**
         * 시도해 볼 텍스트 사이즈가 알맞는 사이즈인지 판별합니다.
         *
         * @param suggestedSize 시도해 볼 크기
         * @param availableSpace 내용을 맞추려고 하는 공간
         * @return 시도해 볼 크기가 텍스트 뷰의 사이즈를 넘어서면 양수가 할당, 과도한 공간과 부족한 공간의 차이가 나면 0,
         *         fit을 위해 더 높은 값을 가져야 할 경우 음수
         */
        int checkFit(final int suggestedSize, final RectF availableSpace);
    };

    // 넣을 사각형 영역
    private final RectF availableRect = new RectF();

    /**
     * These and maxLines have no field initializer, so values written by the overridden setters
     * while the superclass constructor runs are kept; an explicit initializer would reset them
     * after super() returns.
     */
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;

    // 아직 값들이 초기화 되지 않았음 몇언어는 super() 이전에 measure()를 호출 하도록 함.
    private boolean initialized = false;

    // text의 최소사이즈
    private float minTextSize;

    /**
     * Wrap width for multi-line measurement, copied from availableRect in refit.
     */
    private int layoutWidth;

    // text size가 요청된 값
    private float requestedTextSize;

    /**
     * Tracked here because getMaxLines is overridden to return it; -1 means no limit.
     */
    private int maxLines;

    // 맞는 사이즈 판별 클래스
    private final SizeTester sizeTester;

    // 텍스트 사이즈 측정을 위한 paint
    private TextPaint measurePaint;

    public AutoResizeTextView(final Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                getResources().getDisplayMetrics());

        // Upper bound of the search, in pixels; setTextSize updates it instead of applying a size
        // directly.
        requestedTextSize = getTextSize();

        measurePaint = new TextPaint(getPaint());

        // super 생성자에서 설정되지 않았으면 maxLine 제한 없음
        if (maxLines == 0) {
            maxLines = -1;
        }

        // Default line spacing multiplier when the super constructor did not set one.
        if (lineSpacingMultiplier == 0) {
            lineSpacingMultiplier = 1.0f;
        }

        sizeTester = new SizeTester() {

            // text 크기를 판단 하기 위해 작은 사각형 만들기
            private final RectF r = new RectF();

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public int checkFit(final int suggestedSize, final RectF availableSpace) {
                measurePaint.setTextSize(suggestedSize);
                final TransformationMethod transformationMethod = getTransformationMethod();

                String text;
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(getText(), AutoResizeTextView.this).toString();
                } else {
                    text = getText().toString();
                }

                final boolean singleline = getMaxLines() == 1;
                if (singleline) {
                    // Single line: the height is one line's font spacing and the width is the
                    // whole text, unwrapped.
                    r.bottom = measurePaint.getFontSpacing();
                    r.right = measurePaint.measureText(text);
                } else {
                    final StaticLayout layout = new StaticLayout(text, measurePaint, layoutWidth,
                            Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

                    // 텍스트뷰의 maxLine을 넘으면 안맞음 -1은 maxLine의 제한이 없음
                    if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                        return 1;
                    }

                    r.bottom = layout.getHeight();

                    int maxWidth = -1;
                    final int count = layout.getLineCount();
                    for (int i = 0; i < count; i++) {

                        final int end = layout.getLineEnd(i);
                        // A non-final line that ends on a character other than a space, hyphen or
                        // newline means a word was split, so this size counts as too large.
                        if (i < count -1 && end > 0 && !isBreakChar(text.charAt(end -1), text.charAt(end))) {
                            return 1;
                        }

                        // Keeps the widest line, so the width check uses it.
                        if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                            maxWidth = ((int)layout.getLineRight(i) - (int)layout.getLineLeft(i));
                        }
                    }
                    r.right = maxWidth;

                }
                // Moves r to the origin, so contains compares its extent against the area's right
                // and bottom.
                r.offsetTo(0, 0);
                if (availableSpace.contains(r)) {
                    // -1 tells the search the text fits and a larger size may be tried.
                    return -1;
                }
                return 1;
            }
        };

        // Set last: overridden setters called from the superclass constructor reach refit while
        // availableRect and sizeTester are still null, and this flag makes those calls do nothing.
        initialized = true;
    }

    /**
     * 텍스트뷰에서 맞춤을 위해 체크해야 하는 캐릭터들 확장자 추가가 가능
     *
     * @param current
     *            체크할 캐릭터
     * @param next
     *            다음 캐릭터, 요즘 용도는 안씀
     * @return true면 줄바꿈 체크가 가능한 캐릭터
     */
    public boolean isBreakChar(final char current, final char next) {
        boolean result = false;
        switch (current) {
            case ' ':
            case '-':
            case '\n':
                result = true;
                break;
        }
        return result;

    }

    @Override
    public void setAllCaps(final boolean allCaps) {
        super.setAllCaps(allCaps);
        refit();
    }

    @Override
    public void setTypeface(final Typeface tf) {
        super.setTypeface(tf);
        refit();
    }

    @Override
    public void setTextSize(final float size) {
        // The value is in sp, as TextView defines for this setter.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setMaxLines(final int lines) {
        super.setMaxLines(lines);
        maxLines = lines;
        refit();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        refit();
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // maxLines is recounted from the text on every call, replacing any earlier setMaxLines
        // value; for example, "a\nb\nc" has two newlines, giving 3.
        int newMaxLines = 1;

        for (int i = 0, len = text == null ? 0 : text.length(); i < len; i += 1) {
            if ('\n' == text.charAt(i)) {
                newMaxLines += 1;
            }
        }

        maxLines = newMaxLines;
        super.setText(text, type);
        refit();
    }

    @Override
    public void setSingleLine(final boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLines = 1;
        }
        else {
            maxLines = -1;
        }
        refit();
    }

    @Override
    public void setLines(final int lines) {
        super.setLines(lines);
        maxLines = lines;
        refit();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        final Context c = getContext();
        Resources r;

        if (c == null) {
            // Without a context, the system resources supply the display metrics.
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // Only the target is stored here; the displayed size changes when refit is able to run a
        // search.
        requestedTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        refit();
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }


    /**
     * set the minimum text size to the given value
     *
     * @param minTextSize
     *            The minimum size to use for autoresizing text.
     */
    public void setMinTextSize(final float minTextSize) {
        this.minTextSize = minTextSize;
        refit();
    }

    private void refit() {
        if (initialized) {
            // The minimum is truncated to whole pixels; for example, 1 sp at a scaled density of
            // 2.5 is 2.5 px and becomes 2.
            final int minSize = (int)minTextSize;
            // A fresh copy picks up typeface changes made on the view's paint.
            measurePaint = new TextPaint(getPaint());
            layoutWidth = (int)availableRect.width();

            // Without a measured area there is nothing to fit, so the size stays as it is until
            // onMeasure fills availableRect.
            if ((0.0F != availableRect.width()) && (0.0F != availableRect.height())) {
                applyTextSize(minSize);
            }
        }
    }

    private void applyTextSize(final int minTextSize) {
        // 최소/최대 범위와 가용 사각형 크기로 맞는 사이즈 탐색
        final int newTextSize = binarySearchSize(minTextSize, (int)requestedTextSize, sizeTester,
                availableRect);

        // 맞추는 작업이 끝나면 셋팅
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
    }

    // 이진 탐색으로 가장 적합한 사이즈를 찾음
    private int binarySearchSize(final int min, final int max, final SizeTester sizeTester,
            final RectF availableSpace) {
        // Searches from min to max - 1 and keeps the best size seen. Example: with min 1, max 20
        // and sizes up to 13 fitting, it tries 10 (fits), 15 (too big, end 14), 12 (fits), 13
        // (fits) and 14 (too big, end 13), then returns 13. If max is not above min, the loop
        // never runs and min is returned.
        int end = max - 1;
        int start = min;
        int result = min;
        int newCurrentSize;
        int sizeTesterResult;

        while (start <= end) {
            // The unsigned shift halves correctly even if start + end overflows.
            newCurrentSize = (start + end) >>> 1;
            sizeTesterResult = sizeTester.checkFit(newCurrentSize, availableSpace);
            if (sizeTesterResult < 0) {
                result = start;
                start = newCurrentSize + 1;
            } else if (sizeTesterResult > 0) {
                end = newCurrentSize - 1;
                result = end;
            } else {
                return newCurrentSize;
            }
        }

        return result;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
            final int after) {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int parentWidth = MeasureSpec.getMode(widthMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // The limits exclude padding and are stored before super.onMeasure, so a refit triggered
        // during measuring or by the following size change sees them.
        int widthLimit = width - getPaddingLeft() - getPaddingRight();
        int heightLimit = height - getPaddingTop() - getPaddingBottom();

        final ViewGroup.LayoutParams params = getLayoutParams();
        // A fixed layout width, match_parent or wrap_content all set the limit from the spec size.
        if ((ViewGroup.LayoutParams.MATCH_PARENT != params.width)
                && (ViewGroup.LayoutParams.WRAP_CONTENT != params.width)) {
            availableRect.right = widthLimit;
        } else {
            availableRect.right = widthLimit;
        }

        if ((ViewGroup.LayoutParams.MATCH_PARENT != params.height)
                && (ViewGroup.LayoutParams.WRAP_CONTENT != params.height)) {
            availableRect.bottom = heightLimit;
        } else {
            availableRect.bottom = heightLimit;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when the bounds actually changed, since availableRect was just updated in
        // onMeasure.
        if ((w != oldw) || (h != oldh)) {
            refit();
        }
    }
}
