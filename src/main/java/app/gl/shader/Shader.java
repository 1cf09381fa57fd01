/*
 * Compiles one OpenGL ES shader object from source text when constructed and keeps its GL handle.
 * The constructor creates the shader, attaches the source, compiles it and reads the compile
 * status. On failure it throws with the driver's info log and the full source, so a constructed
 * Shader only ever holds a successfully compiled handle.
 */
package app.gl.shader;

import android.opengl.GLES20;

import app.util.FormUtils;

import com.otaliastudios.opengl.core.Egloo;

public final class Shader {
    public static final DefaultMarker EMPTY = new DefaultMarker();
    public final int handle;

    public Shader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        Egloo.checkGlError("glCreateShader type=" + type);
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        // 35713 = GL_COMPILE_STATUS
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] == 0) {
            RuntimeException runtimeException = new RuntimeException(FormUtils.newBuilder("Could not compile shader ", type, ": '")
                    .append(GLES20.glGetShaderInfoLog(glCreateShader)).append("' source: ").append(source).toString());
            // No Shader instance will exist to own the handle after the throw, so it is deleted
            // here.
            GLES20.glDeleteShader(glCreateShader);
            throw runtimeException;
        }
        this.handle = glCreateShader;
    }

    public static final class DefaultMarker {
    }
}
