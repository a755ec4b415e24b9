package app.mimelia;

import com.androidx.basis.BasisTask;
import com.androidx.basis.fore.ent.BasisEntry;

/**
 * Luck ids are resolved once, when this class is first loaded; a later change to the entries is
 * not seen.
 */
public class LuckIds {
    public static final String zeroMimeLia;
    public static final String oneMimeLia;
    public static final String twoMimeLia;
    public static final String fourMimeLia;
    public static final String threeMimeLia;
    public static final String elevenMimeLia;
    public static final String twelveMimeLia;
    public static final String thirteenMimeLia;

    static {
        // Each id comes from the entry looked up by a decrypted PID; a missing entry yields an
        // empty string, never null.
        BasisEntry zeroEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ZERO));
        zeroMimeLia = zeroEntry != null ? zeroEntry.getMimeLia() : "";
        BasisEntry oneEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE));
        oneMimeLia = oneEntry != null ? oneEntry.getMimeLia() : "";
        BasisEntry twoEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO));
        twoMimeLia = twoEntry != null ? twoEntry.getMimeLia() : "";
        BasisEntry fourEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR));
        fourMimeLia = fourEntry != null ? fourEntry.getMimeLia() : "";
        // The four id is resolved before the three id; reordering changes which lookup runs first
        // during class loading.
        BasisEntry threeEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE));
        threeMimeLia = threeEntry != null ? threeEntry.getMimeLia() : "";
        BasisEntry elevenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ELEVEN));
        elevenMimeLia = elevenEntry != null ? elevenEntry.getMimeLia() : "";
        BasisEntry twelveEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWELVE));
        twelveMimeLia = twelveEntry != null ? twelveEntry.getMimeLia() : "";
        BasisEntry thirteenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THIRTEEN));
        thirteenMimeLia = thirteenEntry != null ? thirteenEntry.getMimeLia() : "";
        // This entry is only looked up and read, so no field depends on it.
        BasisEntry fourteenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOURTEEN));
        if (fourteenEntry != null) {
            // value is read but not stored
            fourteenEntry.getMimeLia();
        }
    }
}
