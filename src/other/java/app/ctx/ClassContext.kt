/*
 * Context for a class that keeps its descriptor and optional outer context, giving the base the
 * receiver type and null params.
 */
package app.ctx

import contexts.ParentContext
import descriptors.ClassDescriptor
import types.KotlinType

class ClassContext(
    val classDescriptor: ClassDescriptor, receiverType: KotlinType, outerContext: ParentContext?
) : ContextBase(receiverType, null), Context {
    override val outerContext = outerContext

    override fun toString(): String = "$type: Ctx { $classDescriptor }"
}
