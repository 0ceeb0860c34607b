/*
 * DataInputStream with public eofReached and closed flags that this class itself never changes.
 */
package jp.obdeTia;

import java.io.DataInputStream;
import java.io.InputStream;

public class FlaggedDataInput extends DataInputStream{
	public boolean eofReached = false;
	public boolean closed = false;

	public FlaggedDataInput(InputStream stream) {
		super(stream);
	}
}
