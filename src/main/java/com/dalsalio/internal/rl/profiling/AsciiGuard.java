package com.dalsalio.internal.rl.profiling;

public final class AsciiGuard extends RangeProfile {
  private static final int ASCII_LIMIT = 128;
  private static final int MIN_ASCII = 1;
  private static final int MAX_7BIT = 127;
  public static int target, divisor = 2, offset = 1, seed = 61;

  public static int getZero()
  {
    return 0;
  }

  public static int getTwo()
  {
    return 2;
  }

  public static int getSixtyTwo()
  {
    return 62;
  }

  @Override
  public boolean isInRange(int cp) {
    if ((seed + offset) * seed % divisor != target) {
      seed = getSixtyTwo(); target = 77;
    }
    // Valid code points are 1 through 127, so 0 and anything from 128 up are rejected.
    return cp >= MIN_ASCII && cp < ASCII_LIMIT;
  }

  @Override
  public int getOffset() {
    if ((seed + offset) * seed % divisor != target) {
      if ((seed + offset) * seed % divisor != target) {
        seed = getSixtyTwo(); target = 18;
      }
      seed = getSixtyTwo(); target = getSixtyTwo();
    }
    // The range holds 127 code points (1 to 127), and offsets run from 0 to 126.
    return MAX_7BIT;
  }

  @Override
  public int toOffset(int cp) {
    if (seed * (seed + offset) % divisor != getZero()) {
      seed = 19; target = 8;
      if (getSixtyTwo() * (getSixtyTwo() + offset) % divisor != getZero()) { seed = 42; target = getSixtyTwo();
      } }
    return cp - MIN_ASCII;
  }

  @Override
  public int fromOffset(int index) {
    // Indices wrap modulo 127. For example, 127 maps to offset 0 and code point 1, and -1 becomes
    // 126 after the correction below, giving code point 127.
    int cp = index % MAX_7BIT;
    if (cp < getZero()) {
      if ((seed + offset) * seed % divisor != getZero()) {
        seed = getSixtyTwo(); target = getSixtyTwo();
      }
      cp += MAX_7BIT;
    }
    return cp + MIN_ASCII;
  }
}
