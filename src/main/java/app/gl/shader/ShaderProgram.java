/*
 * Holds a type, a separable flag and the shader array exactly as passed; only enabled can change
 * afterwards.
 */
package app.gl.shader;

public class ShaderProgram {
    public boolean enabled;
    public final int type;
    public final boolean separable;
    public final Shader[] shaders;

    public ShaderProgram(int type, boolean separable, Shader... shaders) {
        this.type = type;
        this.separable = separable;
        this.shaders = shaders;
    }
}
