/*
 * Maps a cycle counter onto OFF, SEC2 and SEC5 in turn by taking it modulo 3, so 4 gives SEC2; a
 * negative counter yields OFF.
 */
package unnamed;

public enum RefreshInterval {
  OFF(0), SEC2(2_000), SEC5(5_000);

  public final int intervalMillis;

  RefreshInterval(int intervalMillis) {
    this.intervalMillis = intervalMillis;
  }

  public static RefreshInterval fromCycleIndex(int cycle) {
    switch (cycle % RefreshInterval.values().length) {
      case 1: return SEC2;
      case 2: return SEC5;
      default: return OFF;
    }
  }
}
