/*
 * Gives a class_1493 subclass GeckoLib animation through two controllers whose predicates read the
 * entity's state each time they run. The movement controller picks one looping clip by priority:
 * sit first, then the crouch branch, then run or walk, then beg, then idle. The attack controller
 * plays a one-shot clip when field_6252 is set and then clears that flag. Both breeding hooks
 * route through createChild, which spawns a DOG_MOB and hands on the parent's method_6139 value.
 */
package dordevan.westoris.entity;

import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1493;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class DogMobEntity extends class_1493 implements GeoEntity {
   private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");
   private static final RawAnimation WALK_ANIM = RawAnimation.begin().thenLoop("walk");
   private static final RawAnimation RUN_ANIM = RawAnimation.begin().thenLoop("run");
   private static final RawAnimation SIT_ANIM = RawAnimation.begin().thenLoop("sit");
   private static final RawAnimation CROUCH_ANIM = RawAnimation.begin().thenLoop("crouch");
   private static final RawAnimation CROUCH_WALK_ANIM = RawAnimation.begin().thenLoop("crouchwalk");
   /**
    * This is the only clip that plays once, which lets its controller reach STOPPED and accept the
    * next swing.
    */
   private static final RawAnimation ATTACK_ANIM = RawAnimation.begin().thenPlay("attack");
   private static final RawAnimation BEG_ANIM = RawAnimation.begin().thenLoop("beg");
   private final AnimatableInstanceCache animatableInstanceCache = GeckoLibUtil.createInstanceCache(this);

   public DogMobEntity(class_1299<? extends class_1493> entityType, class_1937 world) {
      super(entityType, world);
   }

   private PlayState movementPredicate(final AnimationState<DogMobEntity> state) {
      // Checked first, so a sitting entity shows SIT_ANIM even while moving or crouched.
      if (this.method_6172() || this.method_24345()) {
         state.getController().setAnimation(SIT_ANIM);
         return PlayState.CONTINUE;
      } else if (!this.method_5715() && !this.method_18276()) {
         if (state.isMoving()) {
            // Runs when method_5624 is true or the method_37268 value of method_18798 tops 0.04: a
            // value of 0.05 runs, 0.03 walks.
            if (this.method_5624() || this.method_18798().method_37268() > 0.04) {
               state.getController().setAnimation(RUN_ANIM);
            } else {
               state.getController().setAnimation(WALK_ANIM);
            }

            return PlayState.CONTINUE;
         } else if (this.method_6710()) {
            state.getController().setAnimation(BEG_ANIM);
            return PlayState.CONTINUE;
         } else {
            state.getController().setAnimation(IDLE_ANIM);
            return PlayState.CONTINUE;
         }
      } else {
         if (state.isMoving()) {
            state.getController().setAnimation(CROUCH_WALK_ANIM);
         } else {
            state.getController().setAnimation(CROUCH_ANIM);
         }

         return PlayState.CONTINUE;
      }
   }

   private PlayState attackPredicate(final AnimationState<DogMobEntity> state) {
      // A flag raised mid-swing stays set until the current swing ends and the controller is
      // STOPPED, so a swing is never cut off by the next one.
      if (this.field_6252 && state.getController().getAnimationState() == AnimationController.State.STOPPED) {
         // Without the reset, setting the same clip again would not restart it.
         state.getController().forceAnimationReset();
         state.getController().setAnimation(ATTACK_ANIM);
         this.field_6252 = false;
      }

      return PlayState.CONTINUE;
   }

   public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
      // The third argument is the transition length in ticks used when this controller changes
      // clips.
      controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
      controllers.add(new AnimationController<>(this, "attack", 2, this::attackPredicate));
   }

   public DogMobEntity createChild(class_3218 world, class_1296 entity) {
      DogMobEntity baby = ModEntities.DOG_MOB.method_5883(world);
      // The child gets the parent's method_6139 value and method_6173(true) only when both the new
      // entity and that value are non-null; otherwise it is returned as made, possibly null.
      if (baby != null && this.method_6139() != null) {
         baby.method_6174(this.method_6139());
         baby.method_6173(true);
      }

      return baby;
   }

   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.animatableInstanceCache;
   }

   public class_1924 method_48926() {
      return this.method_37908();
   }

   // Breeding hooks of the parent classes both delegate to createChild
   public class_1493 method_6717(class_3218 world, class_1296 entity) {
      return this.createChild(world, entity);
   }

   public class_1296 method_5613(class_3218 world, class_1296 entity) {
      return this.createChild(world, entity);
   }
}
