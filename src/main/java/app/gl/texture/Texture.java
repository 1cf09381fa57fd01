/*
 * Wraps one OpenGL texture object with the unit and target it is used with. A null id makes the
 * constructor generate a new texture name and set four parameters on it once, two of them from
 * GlKt's nearest and linear values. A non-null id is adopted and left unconfigured. unbind()
 * clears the target's binding and leaves GL_TEXTURE0 active.
 */
package app.gl.texture;

import android.opengl.GLES20;

import com.otaliastudios.opengl.core.Egloo;
import com.otaliastudios.opengl.internal.GlKt;

public final class Texture {
    public final Integer extraA;
    public final Integer extraB;
    public final Integer extraC;
    public final Integer extraD;
    public final int target;
    public final int textureId;
    public final int unit;

    public Texture(int unit, int target, Integer id) {
        this.unit = unit;
        this.target = target;
        this.extraA = null;
        this.extraB = null;
        this.extraC = null;
        this.extraD = null;
        if (id != null) {
            this.textureId = id.intValue();
        } else {
            // glGenTextures fills buffer, and the copy loops move that single name into
            // storage[0], which becomes textureId.
            int[] storage = new int[1];
            int[] buffer = new int[1];
            for (int i = 0; i < 1; i++) {
                buffer[i] = storage[i];
            }
            GLES20.glGenTextures(1, buffer, 0);
            for (int i = 0; i < 1; i++) {
                storage[i] = buffer[i];
            }
            Egloo.checkGlError("glGenTextures");
            this.textureId = storage[0];
        }
        if (id == null) {
            // Texture parameters apply to whatever texture is bound on the active unit, so binding
            // has to come first.
            bind();
            GLES20.glTexParameterf(this.target, 10241, GlKt.getGL_NEAREST());
            GLES20.glTexParameterf(this.target, 10240, GlKt.getGL_LINEAR());
            GLES20.glTexParameteri(this.target, 10242, 33071);
            GLES20.glTexParameteri(this.target, 10243, 33071);
            Egloo.checkGlError("glTexParameter");
            unbind();
        }
    }

    // Bits of defaults select GL_TEXTURE0 as unit and GL_TEXTURE_EXTERNAL_OES as target
    public Texture(int unit, int target, Integer id, int defaults) {
        // Each set bit overrides one argument: defaults = 5 gives unit GL_TEXTURE0, keeps the
        // caller's target and passes a null id, so a fresh texture is generated.
        this((defaults & 1) != 0 ? 33984 : unit, (defaults & 2) != 0 ? 36197 : target, (defaults & 4) != 0 ? null : id);
        int idDefault = defaults & 4;
    }

    public void bind() {
        GLES20.glActiveTexture(this.unit);
        GLES20.glBindTexture(this.target, this.textureId);
        Egloo.checkGlError("bind");
    }

    public void unbind() {
        GLES20.glBindTexture(this.target, 0);
        GLES20.glActiveTexture(33984);
        Egloo.checkGlError("unbind");
    }
}
