package ir.bralero.pc_pos_library;

public final class R {
    private R() {
    }

    /**
     * Library string values.
     */
    public final static class string {
        private string() {
        }

        public static final int app_name = 0x7f0e001c;
    }
}
