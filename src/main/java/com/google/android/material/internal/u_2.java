package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.a0_2;
import androidx.core.view.w0_2;

/** Utility class for views. */
public class u_2 {

  /** An interface to notify when insets are available. */
  public interface e_2 {

    /**
     * Called when insets are available.
     *
     * @param view The view that had insets applied.
     * @param insets The insets that have been applied.
     * @param initialPadding A copy of the padding the view had when the listener was installed.
     * @return The insets to apply further.
     */
    w0_2 a(View view, w0_2 insets, f_2 initialPadding);
  }

  /** Padding of a view, relative to its layout direction. */
  public static class f_2 {
    // start
    public int a;
    // top
    public int b;
    // end
    public int c;
    // bottom
    public int d;

    public f_2(int start, int top, int end, int bottom) {
      this.a = start;
      this.b = top;
      this.c = end;
      this.d = bottom;
    }

    /**
     * Copy constructor to avoid the instances potentially being shared between view insetListener
     * callbacks.
     */
    public f_2(f_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }

    /**
     * Pushes all four fields to the view through a0_2.H0, in start, top, end, bottom order.
     */
    public void a(View view) {
      a0_2.H0(view, this.a, this.b, this.c, this.d);
    }
  }

  /**
   * Captures the view's padding once, when the listener is installed. Every callback starts from a
   * fresh copy of it, so insets added in one pass never build up over the next.
   */
  public static void b(View view, final e_2 listener) {
    f_2 initialPadding = new f_2(
        a0_2.G(view),
        view.getPaddingTop(),
        a0_2.F(view),
        view.getPaddingBottom());

    a0_2.G0(view, new androidx.core.view.u_2() {
      @Override
      public w0_2 a(View view, w0_2 insets) {
        // A new copy for each call, because the listener may change the padding it gets (a() below
        // does). The captured original must stay unchanged.
        return listener.a(view, insets, new f_2(initialPadding));
      }
    });

    l(view);
  }

  /**
   * Calls a0_2.n0 right away if a0_2.T is true for the view. Otherwise it calls it once, on the
   * first attach.
   */
  public static void l(View view) {
    if (a0_2.T(view)) {
      a0_2.n0(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
              // One-shot: removed before n0 runs, so later re-attachments do not trigger it again.
              v.removeOnAttachStateChangeListener(this);
              a0_2.n0(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
              // Do nothing.
            }
          });
    }
  }

  /**
   * Scales dp by the display density. For example, 8 dp on a density-2.0 screen gives 16.0f.
   */
  public static float c(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static void i(View view) {
    InputMethodManager imm =
        androidx.core.content.a_2.j(view.getContext(), InputMethodManager.class);
    // If no InputMethodManager comes back, the call is skipped without error.
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /** Set {@code view} to request focus with the keyboard visible to the user. */
  public static void m(final View view) {
    view.requestFocus();
    // The keyboard is requested after the focus change has been handled.
    view.post(
        new Runnable() {
          @Override
          public void run() {
            InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
          }
        });
  }

  /** Returns the sum of {@code a0_2.w} over all parent views of the given view. */
  public static float h(View view) {
    float total = 0;
    ViewParent parent = view.getParent();
    // Stops at the first parent that is not a View. A view with no parent gives 0.
    while (parent instanceof View) {
      total += a0_2.w((View) parent);
      parent = parent.getParent();
    }
    return total;
  }

  /**
   * Returns null when the background is missing or is not a ColorDrawable, so callers must check
   * before unboxing.
   */
  public static Integer d(View view) {
    if (view.getBackground() instanceof ColorDrawable) {
      return ((ColorDrawable) view.getBackground()).getColor();
    }
    return null;
  }

  /**
   * Adds the system window insets that are enabled in the styled attributes to the view's initial
   * padding whenever insets are applied, then passes the insets on to {@code windowInsetsListener}.
   */
  public static void a(
      View view,
      AttributeSet attributeSet,
      int defaultStyleAttr,
      int defaultStyleRes,
      final e_2 windowInsetsListener) {
    TypedArray a =
        view.getContext()
            .obtainStyledAttributes(
                attributeSet, a5.m_2.F3, defaultStyleAttr, defaultStyleRes);
    final boolean paddingBottomSystemWindowInsets =
        a.getBoolean(
            a5.m_2.G3, false);
    final boolean paddingStartSystemWindowInsets =
        a.getBoolean(
            a5.m_2.H3, false);
    final boolean paddingEndSystemWindowInsets =
        a.getBoolean(
            a5.m_2.I3, false);
    // All three flags are read before recycling. The TypedArray must not be used after this line.
    a.recycle();
    b(
        view,
        new e_2() {
          @Override
          public w0_2 a(
              View view, w0_2 windowInsets,
              f_2 padding) {
            // padding is the fresh copy from b(), so insets are always added to the original
            // padding and never compound.
            if (paddingBottomSystemWindowInsets) {
              padding.d += windowInsets.i();
            }
            // Which inset feeds which side depends on layout direction. In LTR, j() goes to start
            // and k() to end. In RTL, it is the other way round.
            boolean isRtl = j(view);
            if (paddingStartSystemWindowInsets) {
              if (isRtl) {
                padding.c += windowInsets.j();
              } else {
                padding.a += windowInsets.j();
              }
            }
            if (paddingEndSystemWindowInsets) {
              if (isRtl) {
                padding.a += windowInsets.k();
              } else {
                padding.c += windowInsets.k();
              }
            }
            // Applied before the outer listener runs, so that listener sees padding already set on
            // the view.
            padding.a(view);
            if (windowInsetsListener != null) {
              windowInsets = windowInsetsListener.a(view, windowInsets, padding);
            }
            // The insets are returned as received unless the outer listener replaced them.
            return windowInsets;
          }
        });
  }

  public static boolean j(View view) {
    return a0_2.B(view) == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * A null result from e() gives null here too.
   */
  public static t_2 f(View view) {
    return g(e(view));
  }

  public static t_2 g(View view) {
    if (view == null) {
      return null;
    }
    return new s_2(view);
  }

  /**
   * Returns the content view of the window holding the given view, or the root view if there is
   * no content view.
   */
  public static ViewGroup e(View view) {
    if (view == null) {
      return null;
    }

    View rootView = view.getRootView();
    ViewGroup contentRoot = rootView.findViewById(android.R.id.content);
    if (contentRoot != null) {
      return contentRoot;
    } else {
      // A view that is its own root gives null, not itself.
      if (rootView != view && rootView instanceof ViewGroup) {
        return (ViewGroup) rootView;
      }
    }

    return null;
  }

  /**
   * Any code not listed here gives defaultValue.
   */
  public static PorterDuff.Mode k(int modeInt, PorterDuff.Mode defaultValue) {
    switch (modeInt) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultValue;
    }
  }
}
