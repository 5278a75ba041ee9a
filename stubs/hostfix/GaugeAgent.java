/*
 * Host fix, not project code: MicroEmulator 2.0.4's Gauge never unlocks its preferred size, so
 * Alert.setIndicator refuses every gauge. This Java agent (given with -javaagent) sets Gauge's
 * prefWidth and prefHeight to -1 at the end of its constructors, using the host's own ASM 3.1.
 */
package hostfix;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class GaugeAgent implements ClassFileTransformer {
	private static final String GAUGE = "javax/microedition/lcdui/Gauge";

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new GaugeAgent());
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
			byte[] bytes) {
		if (!GAUGE.equals(name))
			return null;
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		new ClassReader(bytes).accept(new ClassAdapter(writer) {
			public MethodVisitor visitMethod(int access, String method, String desc, String signature,
					String[] exceptions) {
				MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
				if (!"<init>".equals(method))
					return visitor;
				return new MethodAdapter(visitor) {
					public void visitInsn(int opcode) {
						if (opcode == Opcodes.RETURN) {
							unlock("prefWidth");
							unlock("prefHeight");
						}
						super.visitInsn(opcode);
					}

					private void unlock(String field) {
						super.visitVarInsn(Opcodes.ALOAD, 0);
						super.visitInsn(Opcodes.ICONST_M1);
						super.visitFieldInsn(Opcodes.PUTFIELD, GAUGE, field, "I");
					}
				};
			}
		}, 0);
		return writer.toByteArray();
	}
}
