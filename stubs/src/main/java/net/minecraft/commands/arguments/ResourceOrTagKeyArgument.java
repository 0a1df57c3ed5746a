// Stand-in for Minecraft 1.20.1's ResourceOrTagKeyArgument: an id ("ns:path") or a tag ("#ns:path") of a registry.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.datafixers.util.Either;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Unlike Minecraft's class, which suggests the registry's ids and tags while a command is typed,
 * this stub keeps ArgumentType's default suggestions and so offers none.
 */
public class ResourceOrTagKeyArgument<T> implements ArgumentType<ResourceOrTagKeyArgument.Result<T>> {
    private static final SimpleCommandExceptionType INVALID_ID =
            new SimpleCommandExceptionType(Component.m_237115_("argument.id.invalid"));

    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceOrTagKeyArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceOrTagKeyArgument<T> resourceOrTagKey(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceOrTagKeyArgument<>(registryKey);
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> getResourceOrTagKey(CommandContext<CommandSourceStack> context, String name,
            ResourceKey<Registry<T>> registryKey, DynamicCommandExceptionType invalid) throws CommandSyntaxException {
        Result<?> result = context.getArgument(name, Result.class);
        if (((Parsed<?>) result).registryKey != registryKey) {
            throw invalid.create(result.asPrintable());
        }
        return (Result<T>) result;
    }

    @Override
    public Result<T> parse(StringReader reader) throws CommandSyntaxException {
        boolean tag = reader.canRead() && reader.peek() == '#';
        if (tag) {
            reader.skip();
        }
        int start = reader.getCursor();
        while (reader.canRead() && (StringReader.isAllowedInUnquotedString(reader.peek()) || reader.peek() == ':'
                || reader.peek() == '/')) {
            reader.skip();
        }
        ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        if (id == null || reader.getCursor() == start) {
            reader.setCursor(start);
            // The error is created without the reader as context; Minecraft's version creates it
            // with the reader, so its message shows the input and cursor position, while this one
            // shows neither.
            throw INVALID_ID.create();
        }
        return new Parsed<>(registryKey, tag ? Either.right(TagKey.m_203882_(registryKey, id))
                : Either.left(ResourceKey.m_135785_(registryKey, id)));
    }

    public interface Result<T> {
        Either<ResourceKey<T>, TagKey<T>> m_245276_();

        String asPrintable();
    }

    private record Parsed<T>(ResourceKey<? extends Registry<T>> registryKey, Either<ResourceKey<T>, TagKey<T>> value)
            implements Result<T> {
        @Override
        public Either<ResourceKey<T>, TagKey<T>> m_245276_() {
            return value;
        }

        @Override
        public String asPrintable() {
            return value.map(key -> key.m_135782_().toString(), tag -> "#" + tag.location());
        }
    }
}
