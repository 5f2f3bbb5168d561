/*
 * Fluent builder over a ScanResult that sets its format from a q1_2 value and appends LineItems
 * produced by EntryBuilder, with each call returning this for chaining.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class ScanBuilder extends l2_2<ScanResult, ScanBuilder> implements c4_2 {
  public final ScanBuilder setFormat(q1_2 f) {
    // Every mutator repeats this guard: when A is set, o() runs and A is cleared before the change
    // is made.
    if (A) {
      o();
      A = false;
    }
    ScanResult.access$3400((ScanResult) this.s, f);
    return this;
  }

  private ScanBuilder() {
    super(ScanResult.zza);
  }

  public final ScanBuilder addEntry(EntryBuilder line) {
    if (A) {
      o();
      A = false;
    }
    ScanResult.access$3300((ScanResult) this.s, (LineItem) line.F0());
    return this;
  }
}
