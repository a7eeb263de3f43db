/*
 * Context for a callable declaration that passes the receiver type and class params to the base
 * and keeps the outer context.
 */
package app.ctx

import callables.CallableDescriptor
import contexts.ParentContext
import descriptors.DeclarationDescriptor
import types.KotlinType

class DeclarationContext(
    declarationDescriptor: DeclarationDescriptor,
    receiverType: KotlinType,
    outerContext: ParentContext?,
    params: ClassDescriptorProvider?
) : ContextBase(receiverType, params), Context {

    override val outerContext = outerContext

    override fun toString(): String = "Cxt { $declaration }"

    /**
     * This cast throws ClassCastException unless the given descriptor is a CallableDescriptor.
     */
    val declaration: CallableDescriptor = declarationDescriptor as CallableDescriptor
}
