/*
 * Fluent builder that takes the ScanDetails produced by a ScanDetailsBuilder's F0 and appends it
 * to the LineItem it wraps, returning itself so calls can chain.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;

public final class EntryBuilder extends l2_2<LineItem, EntryBuilder> implements c4_2 {
  private EntryBuilder() {
    super(LineItem.zza);
  }

  public final EntryBuilder addDetail(ScanDetailsBuilder details) {
    if (A) {
      o();
      A = false;
    }
    LineItem.access$3300((LineItem) this.s, (ScanDetails) details.F0());
    return this;
  }
}
