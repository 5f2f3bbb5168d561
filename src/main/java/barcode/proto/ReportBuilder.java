/*
 * Fluent builder over a ScanReport: addScan appends a ScanResult taken from a ScanBuilder, and
 * setSource stores a ScanSource. Before changing anything, each first runs o() and clears A when A
 * is set.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;

public final class ReportBuilder extends l2_2<ScanReport, ReportBuilder> implements c4_2 {
  private ReportBuilder() {
    super(ScanReport.zza);
  }

  public final ReportBuilder addScan(ScanBuilder scanResult) {
    // With this guard, o() runs at most once until A is set again; setSource repeats the same
    // guard.
    if (A) {
      o();
      A = false;
    }
    ScanReport.access$3300((ScanReport) this.s, (ScanResult) scanResult.F0());
    return this;
  }

  public final ReportBuilder setSource(ScanSourceBuilder source) {
    if (A) {
      o();
      A = false;
    }
    ScanReport.access$3400((ScanReport) this.s, (ScanSource) source.F0());
    return this;
  }
}
