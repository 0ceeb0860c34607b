/*
 * Stand-in for the device's OpenGL ES 1.x renderer (the GL10/GL11 object that GLSurfaceView's GL
 * thread hands to the renderer). It draws nothing: it hands out texture ids and records what a
 * frame would have drawn, for a test or the run command to read.
 */
package gl;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Records texture ids made, bound and deleted, and every glDrawArrays/glDrawElements call with its
 * mode, vertex count, the texture bound, whether texturing was on and the current colour.
 * clearRecords() empties the per-frame records (binds, draws); texture ids keep counting.
 */
public class RecordingGL implements GL10, GL11 {

	/** One draw call. */
	public static class Draw {
		public final int mode;
		public final int count;
		/** the texture bound to GL_TEXTURE_2D at the call, 0 for none */
		public final int texture;
		/** whether GL_TEXTURE_2D was enabled, that is whether the texture was used */
		public final boolean textured;
		/** the current colour, each 0..1 */
		public final float r, g, b, a;

		Draw(int mode, int count, int texture, boolean textured, float[] color) {
			this.mode = mode;
			this.count = count;
			this.texture = texture;
			this.textured = textured;
			this.r = color[0];
			this.g = color[1];
			this.b = color[2];
			this.a = color[3];
		}

		/** four vertices as a fan or strip: one rectangle */
		public boolean isQuad() {
			return count == 4 && (mode == GL_TRIANGLE_FAN || mode == GL_TRIANGLE_STRIP);
		}
	}

	private int nextTextureId = 1;
	private final List<Integer> generated = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Integer> deleted = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Integer> bound = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Draw> draws = Collections.synchronizedList(new ArrayList<Draw>());
	private final Set<Integer> enabled = Collections.synchronizedSet(new HashSet<Integer>());
	private final float[] color = { 1, 1, 1, 1 };
	private int currentTexture = 0;

	/** every texture id handed out, in order */
	public List<Integer> getGeneratedTextures() { return new ArrayList<Integer>(generated); }
	/** every texture id deleted, in order */
	public List<Integer> getDeletedTextures() { return new ArrayList<Integer>(deleted); }
	/** the texture ids bound since the last clearRecords, in order, repeats included */
	public List<Integer> getBoundTextures() { return new ArrayList<Integer>(bound); }
	/** the draw calls since the last clearRecords */
	public List<Draw> getDraws() { return new ArrayList<Draw>(draws); }
	/** the quads (four-vertex fans or strips) drawn since the last clearRecords */
	public int getQuadCount() {
		int n = 0;
		for (Draw d : getDraws()) { if (d.isQuad()) { n++; } }
		return n;
	}
	public int getCurrentTexture() { return currentTexture; }
	public synchronized void clearRecords() {
		bound.clear();
		draws.clear();
	}

	/**
	 * Ids start at 1 and only count up, so a deleted id is never handed out again, while GL may
	 * reuse the names of deleted textures.
	 */
	public synchronized void glGenTextures(int n, int[] textures, int offset) {
		for (int i = 0; i < n; i++) {
			textures[offset + i] = nextTextureId;
			generated.add(nextTextureId++);
		}
	}
	public synchronized void glGenTextures(int n, IntBuffer textures) {
		for (int i = 0; i < n; i++) {
			textures.put(textures.position() + i, nextTextureId);
			generated.add(nextTextureId++);
		}
	}
	public void glDeleteTextures(int n, int[] textures, int offset) {
		// Only recorded: the texture stays current even if it was bound, while GL falls back to
		// texture 0 when the bound texture is deleted.
		for (int i = 0; i < n; i++) { deleted.add(textures[offset + i]); }
	}
	public void glDeleteTextures(int n, IntBuffer textures) {
		for (int i = 0; i < n; i++) { deleted.add(textures.get(textures.position() + i)); }
	}
	public void glBindTexture(int target, int texture) {
		if (target == GL_TEXTURE_2D) {
			currentTexture = texture;
			bound.add(texture);
		}
	}
	public void glEnable(int cap) { enabled.add(cap); }
	public void glDisable(int cap) { enabled.remove(cap); }
	public void glClear(int mask) {}
	public void glColor4f(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; }
	public void glColor4x(int r, int g, int b, int a) { glColor4f(r / 65536f, g / 65536f, b / 65536f, a / 65536f); }
	public void glColor4ub(byte r, byte g, byte b, byte a) { glColor4f((r & 255) / 255f, (g & 255) / 255f, (b & 255) / 255f, (a & 255) / 255f); }
	/**
	 * first is ignored and no vertex data is read; the call only records mode, count and the
	 * current state.
	 */
	public void glDrawArrays(int mode, int first, int count) { record(mode, count); }
	public void glDrawElements(int mode, int count, int type, Buffer indices) { record(mode, count); }
	public void glDrawElements(int mode, int count, int type, int offset) { record(mode, count); }

	private void record(int mode, int count) {
		draws.add(new Draw(mode, count, currentTexture, enabled.contains(GL_TEXTURE_2D), color));
	}

	// Everything else: nothing happens, queries answer 0.
	public boolean glIsBuffer(int a0) { return false; }
	/**
	 * Always false here, even after glEnable, while GL reports the capability's state.
	 */
	public boolean glIsEnabled(int a0) { return false; }
	/**
	 * False even for bound ids from glGenTextures, where GL answers true.
	 */
	public boolean glIsTexture(int a0) { return false; }
	/**
	 * Always GL_NO_ERROR here; calls that GL would flag as invalid leave no error.
	 */
	public int glGetError() { return 0; }
	/**
	 * Null for every name, where GL gives strings for GL_VENDOR, GL_RENDERER, GL_VERSION and
	 * GL_EXTENSIONS.
	 */
	public String glGetString(int a0) { return null; }
	/**
	 * Ignored, so one binding serves every texture unit here, while GL keeps a binding per unit.
	 */
	public void glActiveTexture(int a0) {}
	public void glAlphaFunc(int a0, float a1) {}
	public void glAlphaFuncx(int a0, int a1) {}
	public void glBindBuffer(int a0, int a1) {}
	/**
	 * Blend state is neither applied nor recorded, so a Draw's alpha does not tell whether GL
	 * would have blended it.
	 */
	public void glBlendFunc(int a0, int a1) {}
	public void glBufferData(int a0, int a1, Buffer a2, int a3) {}
	public void glBufferSubData(int a0, int a1, int a2, Buffer a3) {}
	public void glClearColor(float a0, float a1, float a2, float a3) {}
	public void glClearColorx(int a0, int a1, int a2, int a3) {}
	public void glClearDepthf(float a0) {}
	public void glClearDepthx(int a0) {}
	public void glClearStencil(int a0) {}
	public void glClientActiveTexture(int a0) {}
	public void glClipPlanef(int a0, float[] a1, int a2) {}
	public void glClipPlanef(int a0, FloatBuffer a1) {}
	public void glClipPlanex(int a0, int[] a1, int a2) {}
	public void glClipPlanex(int a0, IntBuffer a1) {}
	public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {}
	public void glColorPointer(int a0, int a1, int a2, int a3) {}
	public void glColorPointer(int a0, int a1, int a2, Buffer a3) {}
	public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {}
	public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
	public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {}
	public void glCullFace(int a0) {}
	public void glDeleteBuffers(int a0, int[] a1, int a2) {}
	public void glDeleteBuffers(int a0, IntBuffer a1) {}
	public void glDepthFunc(int a0) {}
	public void glDepthMask(boolean a0) {}
	public void glDepthRangef(float a0, float a1) {}
	public void glDepthRangex(int a0, int a1) {}
	public void glDisableClientState(int a0) {}
	public void glEnableClientState(int a0) {}
	public void glFinish() {}
	public void glFlush() {}
	public void glFogf(int a0, float a1) {}
	public void glFogfv(int a0, float[] a1, int a2) {}
	public void glFogfv(int a0, FloatBuffer a1) {}
	public void glFogx(int a0, int a1) {}
	public void glFogxv(int a0, int[] a1, int a2) {}
	public void glFogxv(int a0, IntBuffer a1) {}
	public void glFrontFace(int a0) {}
	public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {}
	public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {}
	/**
	 * The id array is left as passed, where GL writes new buffer names into it.
	 */
	public void glGenBuffers(int a0, int[] a1, int a2) {}
	public void glGenBuffers(int a0, IntBuffer a1) {}
	public void glGetBooleanv(int a0, boolean[] a1, int a2) {}
	public void glGetBooleanv(int a0, IntBuffer a1) {}
	public void glGetBufferParameteriv(int a0, int a1, int[] a2, int a3) {}
	public void glGetBufferParameteriv(int a0, int a1, IntBuffer a2) {}
	public void glGetClipPlanef(int a0, float[] a1, int a2) {}
	public void glGetClipPlanef(int a0, FloatBuffer a1) {}
	public void glGetClipPlanex(int a0, int[] a1, int a2) {}
	public void glGetClipPlanex(int a0, IntBuffer a1) {}
	public void glGetFixedv(int a0, int[] a1, int a2) {}
	public void glGetFixedv(int a0, IntBuffer a1) {}
	public void glGetFloatv(int a0, float[] a1, int a2) {}
	public void glGetFloatv(int a0, FloatBuffer a1) {}
	/**
	 * The array is left as passed; GL fills in the value asked for, such as the largest texture
	 * size.
	 */
	public void glGetIntegerv(int a0, int[] a1, int a2) {}
	public void glGetIntegerv(int a0, IntBuffer a1) {}
	public void glGetLightfv(int a0, int a1, float[] a2, int a3) {}
	public void glGetLightfv(int a0, int a1, FloatBuffer a2) {}
	public void glGetLightxv(int a0, int a1, int[] a2, int a3) {}
	public void glGetLightxv(int a0, int a1, IntBuffer a2) {}
	public void glGetMaterialfv(int a0, int a1, float[] a2, int a3) {}
	public void glGetMaterialfv(int a0, int a1, FloatBuffer a2) {}
	public void glGetMaterialxv(int a0, int a1, int[] a2, int a3) {}
	public void glGetMaterialxv(int a0, int a1, IntBuffer a2) {}
	public void glGetPointerv(int a0, Buffer[] a1) {}
	public void glGetTexEnviv(int a0, int a1, int[] a2, int a3) {}
	public void glGetTexEnviv(int a0, int a1, IntBuffer a2) {}
	public void glGetTexEnvxv(int a0, int a1, int[] a2, int a3) {}
	public void glGetTexEnvxv(int a0, int a1, IntBuffer a2) {}
	public void glGetTexParameterfv(int a0, int a1, float[] a2, int a3) {}
	public void glGetTexParameterfv(int a0, int a1, FloatBuffer a2) {}
	public void glGetTexParameteriv(int a0, int a1, int[] a2, int a3) {}
	public void glGetTexParameteriv(int a0, int a1, IntBuffer a2) {}
	public void glGetTexParameterxv(int a0, int a1, int[] a2, int a3) {}
	public void glGetTexParameterxv(int a0, int a1, IntBuffer a2) {}
	public void glHint(int a0, int a1) {}
	public void glLightModelf(int a0, float a1) {}
	public void glLightModelfv(int a0, float[] a1, int a2) {}
	public void glLightModelfv(int a0, FloatBuffer a1) {}
	public void glLightModelx(int a0, int a1) {}
	public void glLightModelxv(int a0, int[] a1, int a2) {}
	public void glLightModelxv(int a0, IntBuffer a1) {}
	public void glLightf(int a0, int a1, float a2) {}
	public void glLightfv(int a0, int a1, float[] a2, int a3) {}
	public void glLightfv(int a0, int a1, FloatBuffer a2) {}
	public void glLightx(int a0, int a1, int a2) {}
	public void glLightxv(int a0, int a1, int[] a2, int a3) {}
	public void glLightxv(int a0, int a1, IntBuffer a2) {}
	public void glLineWidth(float a0) {}
	public void glLineWidthx(int a0) {}
	public void glLoadIdentity() {}
	public void glLoadMatrixf(float[] a0, int a1) {}
	public void glLoadMatrixf(FloatBuffer a0) {}
	public void glLoadMatrixx(int[] a0, int a1) {}
	public void glLoadMatrixx(IntBuffer a0) {}
	public void glLogicOp(int a0) {}
	public void glMaterialf(int a0, int a1, float a2) {}
	public void glMaterialfv(int a0, int a1, float[] a2, int a3) {}
	public void glMaterialfv(int a0, int a1, FloatBuffer a2) {}
	public void glMaterialx(int a0, int a1, int a2) {}
	public void glMaterialxv(int a0, int a1, int[] a2, int a3) {}
	public void glMaterialxv(int a0, int a1, IntBuffer a2) {}
	public void glMatrixMode(int a0) {}
	public void glMultMatrixf(float[] a0, int a1) {}
	public void glMultMatrixf(FloatBuffer a0) {}
	public void glMultMatrixx(int[] a0, int a1) {}
	public void glMultMatrixx(IntBuffer a0) {}
	public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {}
	public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {}
	public void glNormal3f(float a0, float a1, float a2) {}
	public void glNormal3x(int a0, int a1, int a2) {}
	public void glNormalPointer(int a0, int a1, int a2) {}
	public void glNormalPointer(int a0, int a1, Buffer a2) {}
	public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {}
	public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {}
	public void glPixelStorei(int a0, int a1) {}
	public void glPointParameterf(int a0, float a1) {}
	public void glPointParameterfv(int a0, float[] a1, int a2) {}
	public void glPointParameterfv(int a0, FloatBuffer a1) {}
	public void glPointParameterx(int a0, int a1) {}
	public void glPointParameterxv(int a0, int[] a1, int a2) {}
	public void glPointParameterxv(int a0, IntBuffer a1) {}
	public void glPointSize(float a0) {}
	public void glPointSizePointerOES(int a0, int a1, Buffer a2) {}
	public void glPointSizex(int a0) {}
	public void glPolygonOffset(float a0, float a1) {}
	public void glPolygonOffsetx(int a0, int a1) {}
	public void glPopMatrix() {}
	public void glPushMatrix() {}
	/**
	 * The buffer is left as passed, where GL copies the framebuffer's pixels into it.
	 */
	public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {}
	public void glRotatef(float a0, float a1, float a2, float a3) {}
	public void glRotatex(int a0, int a1, int a2, int a3) {}
	public void glSampleCoverage(float a0, boolean a1) {}
	public void glSampleCoveragex(int a0, boolean a1) {}
	public void glScalef(float a0, float a1, float a2) {}
	public void glScalex(int a0, int a1, int a2) {}
	public void glScissor(int a0, int a1, int a2, int a3) {}
	public void glShadeModel(int a0) {}
	public void glStencilFunc(int a0, int a1, int a2) {}
	public void glStencilMask(int a0) {}
	public void glStencilOp(int a0, int a1, int a2) {}
	public void glTexCoordPointer(int a0, int a1, int a2, int a3) {}
	public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {}
	public void glTexEnvf(int a0, int a1, float a2) {}
	public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {}
	public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {}
	public void glTexEnvi(int a0, int a1, int a2) {}
	public void glTexEnviv(int a0, int a1, int[] a2, int a3) {}
	public void glTexEnviv(int a0, int a1, IntBuffer a2) {}
	public void glTexEnvx(int a0, int a1, int a2) {}
	public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {}
	public void glTexEnvxv(int a0, int a1, IntBuffer a2) {}
	/**
	 * No pixels are kept: a texture here is only its id, where GL uploads the image.
	 */
	public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
	public void glTexParameterf(int a0, int a1, float a2) {}
	public void glTexParameterfv(int a0, int a1, float[] a2, int a3) {}
	public void glTexParameterfv(int a0, int a1, FloatBuffer a2) {}
	public void glTexParameteri(int a0, int a1, int a2) {}
	public void glTexParameteriv(int a0, int a1, int[] a2, int a3) {}
	public void glTexParameteriv(int a0, int a1, IntBuffer a2) {}
	public void glTexParameterx(int a0, int a1, int a2) {}
	public void glTexParameterxv(int a0, int a1, int[] a2, int a3) {}
	public void glTexParameterxv(int a0, int a1, IntBuffer a2) {}
	public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {}
	public void glTranslatef(float a0, float a1, float a2) {}
	public void glTranslatex(int a0, int a1, int a2) {}
	public void glVertexPointer(int a0, int a1, int a2, int a3) {}
	public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {}
	public void glViewport(int a0, int a1, int a2, int a3) {}
}
