/*
 * Empty abstract base shared by the factories that build render pipelines.
 */
package unnamed;

public abstract class ComponentFactoryBase implements GlRenderer.ComponentFactory {

}
