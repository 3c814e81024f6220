/*
 * Single-method callback that delivers one boolean result through response.
 */
package ir.bralero.pc_pos_library;

public interface DoTransactionAsyncCallback {
    void response(boolean response);
}
