/** Stand-in for Flywheel's Model: a model that visuals draw (nothing is drawn here). */
package dev.engine_room.flywheel.api.model;

public interface Model {
}
