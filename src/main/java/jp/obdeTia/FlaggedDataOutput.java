/*
 * DataOutputStream with a public flushed flag that this class itself never sets.
 */
package jp.obdeTia;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class FlaggedDataOutput extends DataOutputStream{
	public boolean flushed = false;
	public FlaggedDataOutput(OutputStream stream) {
		super(stream);
	}
}
