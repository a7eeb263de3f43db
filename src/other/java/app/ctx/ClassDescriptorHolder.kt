/*
 * Wraps a class descriptor so it serves as both descriptor provider and type provider, with the
 * type being the descriptor's default type.
 */
package app.ctx

import descriptors.ClassDescriptor
import types.KotlinType

class ClassDescriptorHolder(
    override val classDescriptor: ClassDescriptor
) : ClassDescriptorProvider, TypeProvider {
    /**
     * Two holders are equal exactly when their descriptors are equal, which matches hashCode, and
     * any object that is not a holder compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorHolder)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    val ownerClass: ClassDescriptor = classDescriptor

    override val type: KotlinType
        get() = classDescriptor.defaultType

    override fun toString(): String = "Class{${classDescriptor.defaultType}}"
}
