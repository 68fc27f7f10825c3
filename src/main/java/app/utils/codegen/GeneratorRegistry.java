/*
 * Maps each generator's name to its class. All known generators are registered once, in the static
 * block. Every lookup builds a new instance by reflection, so callers never share generator state
 * such as output buffers or imports.
 */
package app.utils.codegen;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.codegen.bson.BsonGenerator;
import t3.utils.mongo.java4.MongoJava4Generator;
import app.utils.bsonjava.JavaQueryGenerator;
import t3.utils.mongo.shell.JavaScriptExporter;
import t3.utils.mongo.codegen.JavaV3QueryGenerator;
import app.utils.php.PhpGenerator;
import t3.utils.codegen.python.PythonGenerator;
import t3.utils.f.ruby.RubyCodeGenerator;
import t3.utils.codegen.mongoshell.MongoShellGenerator;

public class GeneratorRegistry {

  // Maintain a list of all the generators to aid in accessing them and exposing them.
  private static HashMap generatorClasses = new LinkedHashMap<>();

  // Each generator is created once here and registers itself.
  static {
    // The order of these calls sets the order of getGenerators. Each temporary instance is used
    // only to read its name and class.
    new MongoShellGenerator().register();
    new JavaScriptExporter().register();
    new JavaQueryGenerator().register();
    new JavaV3QueryGenerator().register();
    new MongoJava4Generator().register();
    new BsonGenerator().register();
    new PythonGenerator().register();
    new PhpGenerator().register();
    new RubyCodeGenerator().register();
  }


  public static Iterable getGenerators() {
    // Classes that fail to instantiate come back null and are filtered out, so the list can be
    // shorter than the registry.
    return (Iterable) generatorClasses.values().stream()
      .map((generatorClass) -> instantiate((Class)generatorClass))
      .filter((generator) -> generator != null)
      .collect(Collectors.toList());
  }

  public static Generator getGeneratorByName(String name) {
    // An unknown name finds no class, and instantiate returns null for it.
    return instantiate((Class)generatorClasses.get(name));
  }

  private static Generator instantiate(Class generatorClass) {
    if (generatorClass == null) {
      return null;
    }

    Generator generator = null;

    try {
      // This needs an accessible no-argument constructor. Without one the failure is logged and
      // null is returned instead of an exception.
      generator = (Generator)generatorClass.newInstance();
    }
    catch (InstantiationException | IllegalAccessException exception) {
      Logger.warn(exception.getMessage());
    }

    return generator;
  }

  // This is called by Generator.register() to add a generator to the registry.
  static void registerGenerator(Generator generator) {
    // Later registrations under the same name overwrite earlier ones.
    generatorClasses.put(generator.getName(), generator.getClass());
  }

}
