/*
 * Wraps each component from a registrar so that, when it has a name, building it through its
 * factory runs between a push and a pop of that name on ComponentTrace. Components without a name
 * pass through unchanged, and the returned list keeps the registrar's order.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import components.Component;
import components.ComponentProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentProcessor implements ComponentProcessor {
    @Override
    public List wrapComponents(ComponentRegistrar registrar) {
        List wrapped = new ArrayList();

        for(final Component component : registrar.getComponents())
        {
            final String componentName = component.getName();
            Component componentToUse = component;

            if (componentName != null) //component has a name, wrap it with tracing
            {
                // The new factory calls the unwrapped component's factory, and the finally block
                // pops the trace even when creation throws, so pushes and pops stay paired.
                componentToUse = component.withFactory(value -> {
                    try {
                        ComponentTrace.pushTrace(componentName);
                        return component.getFactory().create(value);
                    } finally {
                        ComponentTrace.popTrace();
                    }
                });
            }

            wrapped.add(componentToUse);
        }

        return wrapped;
    }
}
